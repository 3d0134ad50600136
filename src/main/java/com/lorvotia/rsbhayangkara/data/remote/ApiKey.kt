/*
 * Adds an API-KEY header to every request that passes through the OkHttp chain, copying the
 * existing headers and appending to them.
 */
package com.lorvotia.rsbhayangkara.data.remote

import okhttp3.Interceptor
import okhttp3.Response

class ApiKey : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val apiBaseUrl = "YOUR_API_KEY"
        // add appends rather than replaces, so a request that already has API-KEY leaves with two
        // values.
        val headerBuilder = request.headers.newBuilder()
            .add("API-KEY", apiBaseUrl)
        val headers = headerBuilder.build()
        val newRequest = request.newBuilder()
            .headers(headers)
            .build()

        return chain.proceed(newRequest)
    }
}
