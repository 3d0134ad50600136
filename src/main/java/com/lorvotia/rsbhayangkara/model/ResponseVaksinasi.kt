/*
 * Envelope with a single Vaksinasi object, not a list, plus message and status.
 */
package com.lorvotia.rsbhayangkara.model

import com.google.gson.annotations.SerializedName

data class ResponseVaksinasi(
    @SerializedName("data")
    val data: Vaksinasi? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
