/*
 * Envelope listing DataItemEmergency entries alongside message and status, all null when their
 * keys are missing.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseEmergency(
    @SerializedName("data")
    val data: List<DataItemEmergency>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
