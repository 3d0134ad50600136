package com.lorvotia.rsbhayangkara.data.remote

import java.util.concurrent.TimeUnit

import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object OkHttpClientFactory {

    /**
     * Set below OkHttp's default of 64. The per-host limit keeps its default.
     */
    private const val DEFAULT_MAX_REQUEST = 30

    fun create(interceptors: Array<Interceptor>, showDebugLog: Boolean): OkHttpClient {

        //set basic OkHttpClient
        val builder = OkHttpClient.Builder()
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)

        //Add Interceptor for custom Header
        interceptors.forEach {
            // Interceptors run in array order, so earlier ones see the request first.
            builder.addInterceptor(it)
        }

        //Add Interceptor for debugging log
        if (showDebugLog) {
            val logging = HttpLoggingInterceptor()
            logging.level =
                if (showDebugLog)
                    HttpLoggingInterceptor.Level.BODY
                else
                    HttpLoggingInterceptor.Level.NONE
            // Added after the custom interceptors, so the log shows the headers they set. BODY
            // level logs those auth headers too.
            builder.addInterceptor(logging).build()
        }

        //Set maximal number of concurrent request
        val dispatcher = Dispatcher()
        dispatcher.maxRequests = DEFAULT_MAX_REQUEST
        builder.dispatcher(dispatcher)

        return builder.build()
    }
}
