/*
 * Holds one answer, keyed by question id and user id, read from lower-case JSON keys.
 */
package com.lorvotia.rsbhayangkara.model.response.assessment_covid

import com.google.gson.annotations.SerializedName

data class JawabanCovid(
    @SerializedName("id_pertanyaan")
    val idPertanyaanCovid: String? = null,
    @SerializedName("id_pengguna")
    val nik: String? = null,
    @SerializedName("jawaban")
    val jawaban: String? = null,
)
