/*
 * Builds OkHttp clients with fixed 20-second timeouts, the caller's interceptors in array order,
 * optional body logging and a cap of 30 concurrent requests. The file also holds the top-level
 * values that the other files use, such as base URL pieces, header names and Basic credentials,
 * decoded lazily from Base64 text, plus a helper for multipart text bodies.
 */
package com.lorvotia.rsbhayangkara.data.remote

import java.util.concurrent.TimeUnit

import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import android.util.Base64
import com.lorvotia.rsbhayangkara.BuildConfig
import kotlin.text.Charsets
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object OkHttpClientFactory {

    /**
     * Caps concurrent calls across all hosts for one client, while OkHttp's per-host limit of 5
     * stays at its default.
     */
    private const val DEFAULT_MAX_REQUEST = 30

    /**
     * Interceptors see each request in array order, so a later one sees headers that an earlier
     * one added.
     */
    fun create(interceptors: Array<Interceptor>, showDebugLog: Boolean): OkHttpClient {

        //set basic OkHttpClient
        val builder = OkHttpClient.Builder()
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)

        //Add Interceptor for custom Header
        interceptors.forEach {
            // addInterceptor registers application interceptors, which run once per call even when
            // OkHttp follows redirects or retries.
            builder.addInterceptor(it)
        }

        //Add Interceptor for debugging log
        if (showDebugLog) {
            // Added after the custom interceptors, so the logged request already shows their
            // headers.
            val logging = HttpLoggingInterceptor()
            // Inside this branch showDebugLog is always true, so the level is always BODY and NONE
            // is never chosen here.
            logging.level =
                if (showDebugLog)
                    HttpLoggingInterceptor.Level.BODY
                else
                    HttpLoggingInterceptor.Level.NONE
            // The client returned by this build() is discarded, and the final build below still
            // includes the logging interceptor because it was added to the builder.
            builder.addInterceptor(logging).build()
        }

        //Set maximal number of concurrent request
        val dispatcher = Dispatcher()
        // A new Dispatcher is made per client, so each client gets its own limit of 30 rather than
        // a shared one.
        dispatcher.maxRequests = DEFAULT_MAX_REQUEST
        builder.dispatcher(dispatcher)

        return builder.build()
    }
}

/**
 * Media type given to every body made by createRequestBody.
 */
const val MULTIPART_FORM_DATA = "multipart/form-data"

/**
 * Picks one of two Base64 strings by build flavor and decodes it once, on first access; api()
 * appends mobile to the result to form its base URL.
 */
val specialFunOld by lazy { String(Base64.decode(if (BuildConfig.FLAVOR == "dev") "aHR0cDovLzE4Mi4yNTMuMTk1LjIyMS9kZXYvYXBpLWJoYXlhbmdrYXJhL2luZGV4LnBocC9hcGkv" else "aHR0cDovLzE4Mi4yNTMuMTk1LjIxOS9yc2JoYXlhbmdrYXJhL2FwaS1iaGF5YW5na2FyYS9pbmRleC5waHAvYXBpLw", Base64.DEFAULT), Charsets.UTF_8) }
/**
 * Because this val is lazy, base is read only on its first access, even though base itself
 * recomputes on every read; apiTokenLogin() appends mobile to the result.
 */
val specialFun by lazy { base + String(Base64.decode("YXBpLWJoYXlhbmdrYXJhL2luZGV4LnBocC9hcGlfdjIv", Base64.DEFAULT), Charsets.UTF_8) }
/**
 * Shared last segment of both ApiClient base URLs, which Retrofit needs to end in '/' once
 * combined.
 */
val mobile by lazy { String(Base64.decode("bW9iaWxlLw", Base64.DEFAULT), Charsets.UTF_8) }
val assessment by lazy { String(Base64.decode("YXNzZXNzbWVudC8", Base64.DEFAULT), Charsets.UTF_8) }
val ambulance by lazy { String(Base64.decode("aHR0cDovL2dhbmlwLm1vcmJpcy5pZC9hcGkvYW1idWxhbmNlLw==", Base64.DEFAULT), Charsets.UTF_8) }
val userFun by lazy { String(Base64.decode("YmhheWFuZ2thcmE=", Base64.DEFAULT), Charsets.UTF_8) }
val passFun by lazy { String(Base64.decode("YmhheWFuZ2thcmExMjM0", Base64.DEFAULT), Charsets.UTF_8) }
val typeFun by lazy { String(Base64.decode("QXV0aG9yaXphdGlvbg==", Base64.DEFAULT), Charsets.UTF_8) }
/**
 * This is a getter rather than lazy, so it decodes and calls local on every read.
 */
val base get() = local(if (BuildConfig.FLAVOR == "dev") String(Base64.decode("aHR0cDovLzE4Mi4yNTMuMTk1LjIyMS91amljb2JhLw==", Base64.DEFAULT), Charsets.UTF_8) else String(Base64.decode("aHR0cDovLzE4Mi4yNTMuMTk1LjIyMi9yc2JoYXlhbmdrYXJhLw", Base64.DEFAULT), Charsets.UTF_8))
/**
 * For this value and the next, the choice between the two strings depends only on
 * BuildConfig.FLAVOR being "dev".
 */
val midtransBaseUrl by lazy { if (BuildConfig.FLAVOR == "dev") String(Base64.decode("aHR0cDovL2FwaS1kYXNoLm1vcmJpcy5pZC9pbmRleC5waHAvYXBpL21pZHRyYW5zX3NhbmRib3gvY2hhcmdlLw", Base64.DEFAULT), Charsets.UTF_8) else String(Base64.decode("aHR0cDovL2FwaS1kYXNoLm1vcmJpcy5pZC9pbmRleC5waHAvYXBpL21pZHRyYW5zL2NoYXJnZS8", Base64.DEFAULT), Charsets.UTF_8) }
val midtransClient by lazy { if (BuildConfig.FLAVOR == "dev") String(Base64.decode("U0ItTWlkLWNsaWVudC14ZDVwWmlSVk5qckMzcXlP", Base64.DEFAULT), Charsets.UTF_8) else String(Base64.decode("TWlkLWNsaWVudC03UWJuQU5Nd25sdzZWcDdk", Base64.DEFAULT), Charsets.UTF_8) }
val gokilat by lazy { String(Base64.decode("aHR0cHM6Ly9pbnRlZ3JhdGlvbi1raWxhdC1hcGkuZ29qZWthcGkuY29tL2dva2lsYXQvdjEwLw==", Base64.DEFAULT), Charsets.UTF_8) }
val key by lazy { String(Base64.decode("QUl6YVN5Q01wVmxvYWpWelRTX1dHS1VuWnIzS0hoNFh4TEsyOFB3", Base64.DEFAULT), Charsets.UTF_8) }
val userIDGojek by lazy { String(Base64.decode("bW9yYmlzLWVuZ2luZQ", Base64.DEFAULT), Charsets.UTF_8) }
val passGojek by lazy { String(Base64.decode("MmE1NTI4YjBhNmU2MTllZGY3N2VhYTNmNTFkOWE0NDMxZjlhNjgwZGJjNzRiMzk4ZWU0NGE5OTMwMWUxMzIwZg", Base64.DEFAULT), Charsets.UTF_8) }
/**
 * AuthSelfInterceptor uses these three values in the same roles that userFun, passFun and typeFun
 * play in AuthInterceptor.
 */
val userFunSelft by lazy { String(Base64.decode("YmhheWFuZ2thcmE=", Base64.DEFAULT), Charsets.UTF_8) }
val passFunSelft by lazy { String(Base64.decode("YmhheWFuZ2thcmExMjM0", Base64.DEFAULT), Charsets.UTF_8) }
val typeFunSelft by lazy { String(Base64.decode("QXV0aG9yaXphdGlvbg==", Base64.DEFAULT), Charsets.UTF_8) }

fun createRequestBody(s: String): RequestBody {
    return s.toRequestBody(MULTIPART_FORM_DATA.toMediaTypeOrNull())
}
