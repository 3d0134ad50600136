/*
 * Supplies two ready ApiClient instances that differ in their interceptors and base URL. Each call
 * builds a fresh OkHttp client and Retrofit, with body logging only in the debug build type.
 */
@file:JvmName("ApiServiceKt")

package com.lorvotia.rsbhayangkara.data.remote

import com.lorvotia.rsbhayangkara.BuildConfig

fun api() : ApiClient {
    return ApiService.createService(
        ApiClient::class.java,
        OkHttpClientFactory.create(arrayOf(AuthInterceptor()), BuildConfig.BUILD_TYPE == "debug"),
        specialFunOld + mobile
    )
}

/**
 * ApiKey runs before TokenLogin, so these requests carry both headers.
 */
fun apiTokenLogin() : ApiClient{
    return ApiService.createService(
        ApiClient::class.java,
        OkHttpClientFactory.create(arrayOf(ApiKey(), TokenLogin()), BuildConfig.BUILD_TYPE == "debug"),
        specialFun + mobile
    )
}
