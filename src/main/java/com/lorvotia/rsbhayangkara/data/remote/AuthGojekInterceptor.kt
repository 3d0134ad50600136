/*
 * Appends Client-ID and Pass-Key headers to every request before passing it on, taking their
 * values from two lazily decoded top-level values.
 */
package com.lorvotia.rsbhayangkara.data.remote

import okhttp3.Interceptor
import okhttp3.Response

class AuthGojekInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val headerBuilder = request.headers.newBuilder()
        // The Headers built here and at the next call are discarded, but add mutates the builder,
        // so the build below still contains both headers.
        headerBuilder.add("Client-ID", userIDGojek)
            .build()
        headerBuilder.add("Pass-Key", passGojek)
            .build()

        val headers = headerBuilder.build()
        val newRequest = request.newBuilder()
            .headers(headers)
            .build()

        return chain.proceed(newRequest)
    }
}
