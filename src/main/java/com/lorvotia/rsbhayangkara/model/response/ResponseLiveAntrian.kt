/*
 * Envelope listing AntrianItem entries under data, plus message and status, each nullable.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseLiveAntrian(
    @SerializedName("data")
    val data: List<AntrianItem>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
