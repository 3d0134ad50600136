/*
 * Envelope for the diagnosis list, with each element a DataItemDiagnosa. Every field defaults to
 * null.
 */
package com.lorvotia.rsbhayangkara.model.response_selft

import com.google.gson.annotations.SerializedName

data class ResponseListDiagnosa(
    @SerializedName("data")
    val data: List<DataItemDiagnosa>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
