/*
 * Envelope listing DataItemPenunjang. The message defaults to an empty string, while status and
 * data default to null.
 */
package com.lorvotia.rsbhayangkara.model.response_selft

import com.google.gson.annotations.SerializedName

data class ResponseListPenunjang(
    @SerializedName("data")
    val data: List<DataItemPenunjang>? = null,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: Boolean? = null
)
