/*
 * Holds one record parsed by Gson from JSON. Each property is bound by @SerializedName to an
 * upper-case JSON key, so Kotlin property names can be renamed without breaking parsing as long as
 * the annotation strings stay the same. Every property is nullable and defaults to null, so a key
 * missing from the JSON leaves that property null.
 */
package com.lorvotia.rsbhayangkara.model

import com.google.gson.annotations.SerializedName

/**
 * NOBPJS and IDPENGGUNA are Any? rather than String?, so Gson keeps whatever JSON type arrives.
 * Under default settings a number becomes a Double and an object becomes a map, so callers must
 * check the type before using these values.
 */
data class DataItemPolisi(
    @SerializedName("ID_SUKU")
    val IDSUKU: String? = null,

    @SerializedName("NAMA")
    val NAMA: String? = null,

    @SerializedName("ID_AGAMA")
    val IDAGAMA: String? = null,

    @SerializedName("NO_TELP")
    val NOTELP: String? = null,

    @SerializedName("SEX")
    val SEX: String? = null,

    @SerializedName("NO_RM")
    val NORM: String? = null,

    @SerializedName("NAMA_PENDIDIKAN")
    val nAMAPENDIDIKAN: String? = null,

    @SerializedName("NAMA_PEKERJAAN")
    val nAMAPEKERJAAN: String? = null,

    @SerializedName("ALAMAT_JALAN")
    val ALAMATJALAN: String? = null,

    @SerializedName("ID_KELURAHAN")
    val IDKELURAHAN: String? = null,

    @SerializedName("STATUS_PERNIKAHAN")
    val STATUSPERNIKAHAN: String? = null,

    @SerializedName("NAMA_KELURAHAN")
    val nAMAKELURAHAN: String? = null,

    @SerializedName("KESATUAN")
    val kESATUAN: String? = null,

    @SerializedName("NO_KTP")
    val NOKTP: String? = null,

    @SerializedName("NAMA_SUKU")
    val nAMASUKU: String? = null,

    @SerializedName("ID_PEKERJAAN")
    val IDPEKERJAAN: String? = null,

    @SerializedName("TANGGAL_LAHIR")
    val TANGGALLAHIR: String? = null,

    @SerializedName("NOMOR_ANGGOTA")
    val NOMORANGGOTA: String? = null,

    @SerializedName("NO_BPJS")
    val NOBPJS: Any? = null,

    @SerializedName("ID_PENGGUNA")
    val IDPENGGUNA: Any? = null,

    @SerializedName("ID_PENDUDUK")
    val IDPENDUDUK: String? = null,

    @SerializedName("ID_PENDIDIKAN_TERAKHIR")
    val IDPENDIDIKANTERAKHIR: String? = null,

    @SerializedName("PANGKAT")
    val pANGKAT: String? = null
)
