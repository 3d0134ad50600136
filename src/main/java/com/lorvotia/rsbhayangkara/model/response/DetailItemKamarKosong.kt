/*
 * Holds one bed entry from a JSON response, which Gson fills through the upper-case keys in the
 * SerializedName annotations.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * Each property is a nullable string, so a key absent from the JSON stays null.
 */
data class DetailItemKamarKosong(
    @SerializedName("NAMA_UNIT")
    val namaUnit: String?= null,
    @SerializedName("ID_UNIT")
    val idUnit: String?= null,
    @SerializedName("NAMA_KELAS")
    val namaKelas: String?= null,
    @SerializedName("NAMA_RUANG")
    val namaRuang: String?= null,
    @SerializedName("ID_BED")
    val idBed: String?= null,
    @SerializedName("STATUS")
    val status: String?= null,
    @SerializedName("NAMA_RUANG_LENGKAP")
    val namaRuangLengkap : String?= null,

    )
