/*
 * Screening question with its category. The two answer fields are var, so they can be changed
 * after parsing.
 */
package com.lorvotia.rsbhayangkara.model.response.screening_covid

import com.google.gson.annotations.SerializedName

data class PertanyaanScreeningCovid(
    @SerializedName("ID")
    val id: String? = null,
    @SerializedName("PERTANYAAN")
    val pertanyaan: String? = null,
    @SerializedName("KATEGORI")
    val kategori: String? = null,
    @SerializedName("JAWABAN")
    var jawaban: String? = null,
    @SerializedName("JAWABAN2")
    var jawaban2: String? = null
)
