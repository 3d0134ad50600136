package com.lorvotia.rsbhayangkara.data.remote

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * The setting "backend.url" (a system property such as http://127.0.0.1:8080/) points an address
 * at that server: its scheme, host and port replace the address's own, and the path stays.
 * Without the setting the address is returned as it is.
 */
fun local(url: String): String {
    val backend = System.getProperty("backend.url")?.toHttpUrlOrNull() ?: return url
    return url.toHttpUrl().newBuilder().scheme(backend.scheme).host(backend.host).port(backend.port).build().toString()
}
