/*
 * Envelope listing FlagCovid entries under data, with message and status, each null when absent.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseFlagCovid(
    @SerializedName("data")
    val data: List<FlagCovid>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
