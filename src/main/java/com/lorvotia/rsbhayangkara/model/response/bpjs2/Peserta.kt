/*
 * Holds one peserta object decoded by Gson. statusPeserta and umur are nested objects, while
 * tglLahir and sex stay as raw strings.
 */
package com.lorvotia.rsbhayangkara.model.response.bpjs2

import com.google.gson.annotations.SerializedName

data class Peserta(
    @SerializedName("nama")
    val nama: String? = null,
    @SerializedName("nik")
    val nik: String? = null,
    @SerializedName("tglLahir")
    val tglLahir: String? = null,
    @SerializedName("sex")
    val sex: String? = null,
    @SerializedName("statusPeserta")
    val statusPeserta: StatusPeserta? = null,
    @SerializedName("umur")
    val umur: Umur? = null
)
