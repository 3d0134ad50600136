/*
 * Envelope listing SaveAPS entries, each carrying only an ID_VISIT value, plus message and status.
 */
package com.lorvotia.rsbhayangkara.model.response.aps

import com.google.gson.annotations.SerializedName

data class ResponseSaveAPS(
    @SerializedName("data")
    val data: List<SaveAPS>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
