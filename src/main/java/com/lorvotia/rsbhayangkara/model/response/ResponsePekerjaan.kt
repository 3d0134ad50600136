/*
 * Envelope listing DataItemPekerjaan entries; data, message and status default to null.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponsePekerjaan(
    @SerializedName("data")
    val data: List<DataItemPekerjaan>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
