/*
 * Carries the same item type, status and message as ResponseAllHistoryKonsultasi, but as a
 * distinct class, so the two are not assignable to each other.
 */
package com.lorvotia.rsbhayangkara.model.response.konsultasi_online

import com.google.gson.annotations.SerializedName

data class ResponseHistoryAktif(
    @SerializedName("data")
    val data: List<DataItemAllHistoryKonsultasi>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
