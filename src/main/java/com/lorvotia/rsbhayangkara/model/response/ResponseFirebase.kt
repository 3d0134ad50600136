/*
 * Envelope listing DataItemFirebase entries, plus nullable message and status fields read by the
 * same keys.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseFirebase(
    @SerializedName("data")
    val data: List<DataItemFirebase>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
