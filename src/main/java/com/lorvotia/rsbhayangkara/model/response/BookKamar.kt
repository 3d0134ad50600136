/*
 * Gson model for one record read from upper-case JSON keys. All eleven values are nullable
 * Strings, so callers must parse any number or date themselves.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * Some property names differ from their keys, for example WAKTU_BOOKING is read into waktu, so
 * match fields by the serialized name.
 */
data class BookKamar(

    @field:SerializedName("ID")
    val id: String? = null,

    @field:SerializedName("ID_BED")
    val idBed: String? = null,

    @field:SerializedName("NIP")
    val nip: String? = null,

    @field:SerializedName("NAMA")
    val nama: String? = null,

    @field:SerializedName("NO_HP")
    val noHP: String? = null,

    @field:SerializedName("WAKTU_BOOKING")
    val waktu: String? = null,

    @field:SerializedName("WAKTU_KADALUARSA")
    val waktuKadaluarsa: String? = null,

    @field:SerializedName("STATUS")
    val status: String? = null,

    @field:SerializedName("NAMA_UNIT")
    val namaUnit: String? = null,

    @field:SerializedName("NAMA_KELAS")
    val namaKelas: String? = null,

    @field:SerializedName("NAMA_RUANG")
    val namaRuang: String? = null
)
