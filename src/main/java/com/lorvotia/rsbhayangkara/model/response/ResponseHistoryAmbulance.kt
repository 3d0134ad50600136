/*
 * Envelope whose data list may be null and may also contain null DataItemHistoryAmbulance entries.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseHistoryAmbulance(
    @SerializedName("data")
    val data: List<DataItemHistoryAmbulance?>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
