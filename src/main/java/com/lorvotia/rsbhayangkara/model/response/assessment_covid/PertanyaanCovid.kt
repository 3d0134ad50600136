/*
 * Describes one question read from upper-case JSON keys; only jawaban is var, so an answer can be
 * stored on the object after parsing.
 */
package com.lorvotia.rsbhayangkara.model.response.assessment_covid

import com.google.gson.annotations.SerializedName

data class PertanyaanCovid(
    @SerializedName("ID")
    val id: String? = null,
    @SerializedName("PERTANYAAN")
    val pertanyaan: String? = null,
    @SerializedName("STATUS_AKTIF")
    val statusAktif: String? = null,
    @SerializedName("JAWABAN")
    var jawaban: String? = null
)
