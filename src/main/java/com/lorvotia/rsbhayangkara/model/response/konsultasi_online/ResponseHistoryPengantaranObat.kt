/*
 * Envelope for the delivery history list. Each element is a DataItemHistoryPengantaranObat, and
 * data stays null if the key is missing.
 */
package com.lorvotia.rsbhayangkara.model.response.konsultasi_online

import com.google.gson.annotations.SerializedName

data class ResponseHistoryPengantaranObat(
    @SerializedName("data")
    val data: List<DataItemHistoryPengantaranObat>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
