/*
 * Envelope listing DataItemPendidikan entries; data, message and status default to null.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponsePendidikan(
    @SerializedName("data")
    val data: List<DataItemPendidikan>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
