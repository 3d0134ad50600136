/*
 * Envelope listing PertanyaanScreeningCovid items, whose answer fields stay null unless the JSON
 * carries JAWABAN or JAWABAN2.
 */
package com.lorvotia.rsbhayangkara.model.response.screening_covid

import com.google.gson.annotations.SerializedName

data class ResponsePertanyaanScreeningCovid(
    @SerializedName("data")
    val data: List<PertanyaanScreeningCovid>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
