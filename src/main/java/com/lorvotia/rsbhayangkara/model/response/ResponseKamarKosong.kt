/*
 * Envelope listing DataItemKamarKosong entries; each of the three fields is null when absent.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseKamarKosong(
    @SerializedName("data")
    val data: List<DataItemKamarKosong>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
