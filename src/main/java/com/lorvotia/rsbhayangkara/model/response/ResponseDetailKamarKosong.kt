/*
 * Envelope listing DetailItemKamarKosong entries; data, message and status each decode to null
 * when their keys are absent.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseDetailKamarKosong(
    @SerializedName("data")
    val data: List<DetailItemKamarKosong>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
