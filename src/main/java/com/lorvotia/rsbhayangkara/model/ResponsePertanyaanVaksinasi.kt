/*
 * Gson envelope holding one PertanyaanVaksinasi object, plus a message and a status flag, all
 * nullable.
 */
package com.lorvotia.rsbhayangkara.model

import com.google.gson.annotations.SerializedName

data class ResponsePertanyaanVaksinasi(
    @SerializedName("data")
    val data: PertanyaanVaksinasi? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
