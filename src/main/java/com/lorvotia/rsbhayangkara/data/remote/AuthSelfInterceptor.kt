/*
 * Adds an HTTP Basic credential built from userFunSelft and passFunSelft to every request, under
 * the header name held in typeFunSelft.
 */
package com.lorvotia.rsbhayangkara.data.remote

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

class AuthSelfInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val credential = Credentials.basic(userFunSelft, passFunSelft)

        val request = chain.request()
        val headerBuilder = request.headers.newBuilder()
        // The intermediate build result is dropped, and only the builder's state reaches the build
        // below.
        headerBuilder.add(
            typeFunSelft, credential)
            .build()

        val headers = headerBuilder.build()
        val newRequest = request.newBuilder()
            .headers(headers)
            .build()

        return chain.proceed(newRequest)
    }
}
