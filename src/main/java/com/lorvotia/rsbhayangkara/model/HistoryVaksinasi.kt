/*
 * Holds one vaccination history record as Gson reads it from JSON, mapping each upper-case key to
 * its field through SerializedName.
 */
package com.lorvotia.rsbhayangkara.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String that defaults to null, so an absent key stays null, and dates,
 * phone and queue number remain unparsed text.
 */
data class HistoryVaksinasi(
    @SerializedName("ID")
    val id: String? = null,
    @SerializedName("NIK")
    val nik: String? = null,
    @SerializedName("NAMA")
    val nama: String? = null,
    @SerializedName("TGL_LAHIR")
    val tglLahir: String? = null,
    @SerializedName("NO_TELP")
    val noTelp: String? = null,
    @SerializedName("FOTO_KTP")
    val fotoKTP: String? = null,
    @SerializedName("TGL_VAKSIN1")
    val tglVaksin1: String? = null,
    @SerializedName("TGL_VAKSIN2")
    val tglVaksin2: String? = null,
    @SerializedName("STATUS")
    val status: String? = null,
    @SerializedName("NOMOR_ANTRIAN")
    val noAntrian: String? = null,
    @SerializedName("JENIS_VAKSIN")
    val jenisVaksin: String? = null,
)
