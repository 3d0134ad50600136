/*
 * Adds a Bearer Authorization header whose token is a fixed Base64 string, decoded on every
 * request. apiTokenLogin() places this interceptor after ApiKey, so those requests carry both
 * headers.
 */
package com.lorvotia.rsbhayangkara.data.remote

import android.util.Base64

import okhttp3.Interceptor
import okhttp3.Response

class TokenLogin : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val headerBuilder = request.headers.newBuilder()
        // Kotlin's String(ByteArray) reads the decoded bytes as UTF-8. The result of the trailing
        // build() is discarded, and the builder keeps the header for the build below.
        headerBuilder.add(
            "Authorization",
            "Bearer ${String(
                Base64.decode(
                    "ZXlKMGVYQWlPaUpLVjFRaUxDSmhiR2NpT2lKSVV6STFOaUo5LmV5SnlZVzVrTVNJNk5qY3pOVGczTmpNeUxDSnlZVzVrTWlJNk1UTXlOak0yTkRRemZRLkdXTW5TS2pvSkdjSVIxZFlvRGF2ZGVXNWJzTUtlM2k5WUVqRkRGZU1yMms=",
                    Base64.DEFAULT
                )
            )}"
        )
            .build()

        val headers = headerBuilder.build()
        val newRequest = request.newBuilder()
            .headers(headers)
            .build()

        return chain.proceed(newRequest)
    }
}
