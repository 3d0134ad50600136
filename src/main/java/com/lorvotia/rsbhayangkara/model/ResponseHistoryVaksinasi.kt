/*
 * Wraps a reply that lists vaccination history records beside message and status, and any absent
 * key leaves its field null.
 */
package com.lorvotia.rsbhayangkara.model

import com.google.gson.annotations.SerializedName

data class ResponseHistoryVaksinasi(
    @SerializedName("data")
    val data: List<HistoryVaksinasi>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
