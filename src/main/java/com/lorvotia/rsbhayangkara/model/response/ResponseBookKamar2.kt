/*
 * Envelope with one BookKamar object as data, plus message and status, each null when missing.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseBookKamar2(
    @SerializedName("data")
    val data: BookKamar? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
