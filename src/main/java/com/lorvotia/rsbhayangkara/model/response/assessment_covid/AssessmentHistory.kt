/*
 * Holds one past assessment row read from upper-case JSON keys; every field is an optional String,
 * so score and input date stay text, not numbers or dates.
 */
package com.lorvotia.rsbhayangkara.model.response.assessment_covid

import com.google.gson.annotations.SerializedName

data class AssessmentHistory(
    @SerializedName("SKOR")
    val skor: String? = null,
    @SerializedName("ID_PENGGUNA")
    val idPengguna: String? = null,
    @SerializedName("NAMA")
    val nama: String? = null,
    @SerializedName("NO_RM")
    val idPertanyaan: String? = null,
    @SerializedName("TANGGAL_INPUT")
    val tanggalInput: String? = null,
    @SerializedName("KETERANGAN")
    val keterangan: String? = null,

    )
