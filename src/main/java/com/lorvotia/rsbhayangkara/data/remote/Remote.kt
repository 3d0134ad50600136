/*
 * Getters for base and key, plus a String-to-RequestBody extension function.
 */
package com.lorvotia.rsbhayangkara.data.remote

import okhttp3.RequestBody

fun getBase(): String = base

fun getKey(): String = key

fun String.createRequestBody(): RequestBody = createRequestBody(this)
