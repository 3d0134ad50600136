/*
 * Adds an HTTP Basic credential to every request, built by Credentials.basic from userFun and
 * passFun and sent under the header name held in typeFun.
 */
package com.lorvotia.rsbhayangkara.data.remote

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Credentials.basic encodes "user:password" in Base64 behind a "Basic " prefix, and this
        // runs again on each request.
        val credential = Credentials.basic(userFun, passFun)

        val request = chain.request()
        val headerBuilder = request.headers.newBuilder()
        headerBuilder.add(typeFun, credential)
            .build()

        val headers = headerBuilder.build()
        val newRequest = request.newBuilder()
            .headers(headers)
            .build()

        return chain.proceed(newRequest)
    }
}
