/*
 * Envelope for the question list reply, pairing a nullable status and message with the
 * PertanyaanCovid items under data.
 */
package com.lorvotia.rsbhayangkara.model.response.assessment_covid

import com.google.gson.annotations.SerializedName

data class ResponsePertanyaanCovid(
    @SerializedName("status")
    val status: Boolean? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("data")
    val data: List<PertanyaanCovid>? = null
)
