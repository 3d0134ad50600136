/*
 * Attaches a Bearer Authorization header built from the token in SessionPref. The token is read
 * fresh on every request, so a token saved later applies to the next call.
 */
package com.lorvotia.rsbhayangkara.data.remote

import android.util.Base64

import com.lorvotia.rsbhayangkara.data.local.SessionPref

import okhttp3.Interceptor
import okhttp3.Response

class AuthTokenInterceptor(private val sessionPref: SessionPref) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val headers =
            if (sessionPref.token() == null) {
                request.headers.newBuilder()
                    .add("Authorization", "Bearer ${""}")
                    .build()
            }else {
                request.headers.newBuilder()
                    .add("Authorization", "Bearer ${String(
                        Base64.decode(
                            sessionPref.token(),
                            Base64.DEFAULT
                        )
                    )}")
                    .build()
            }

        val newRequest = request.newBuilder()
            .headers(headers)
            .build()

        return chain.proceed(newRequest)
    }
}
