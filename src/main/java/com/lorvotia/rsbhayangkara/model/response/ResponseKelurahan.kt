/*
 * Envelope listing DataItemKelurahan entries together with nullable message and status fields.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseKelurahan(
    @SerializedName("data")
    val data: List<DataItemKelurahan>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
