/*
 * Envelope listing DataItemSukuRas entries, plus message and status, all null when absent.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseSukuRas(
    @SerializedName("data")
    val data: List<DataItemSukuRas>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
