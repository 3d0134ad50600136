/*
 * Holds one patient record parsed by Gson, with each upper snake case JSON key mapped onto a
 * nullable String property by @field:SerializedName. The annotation string, not the Kotlin
 * property name, sets the key, so renaming a property leaves parsing unchanged, but editing a key
 * string stops that field from being filled.
 */
package com.lorvotia.rsbhayangkara.model.response.pasien

import com.google.gson.annotations.SerializedName

/**
 * Every value, including IDs and the birth date, is typed as String, so callers must convert
 * numbers or dates themselves. Because all parameters default to null, Kotlin also emits a
 * no-argument constructor, and any key missing from the JSON leaves its property null.
 */
data class PasienItem(

    @field:SerializedName("NAMA")
    val NAMA: String? = null,

    @field:SerializedName("ID_AGAMA")
    val IDAGAMA: String? = null,

    @field:SerializedName("NO_TELP")
    val NOTELP: String? = null,

    @field:SerializedName("STATUS_PERNIKAHAN")
    val STATUSPERNIKAHAN: String? = null,

    @field:SerializedName("NO_KTP")
    val NOKTP: String? = null,

    @field:SerializedName("SEX")
    val SEX: String? = null,

    @field:SerializedName("NO_RM")
    val NORM: String? = null,

    @field:SerializedName("TANGGAL_LAHIR")
    val TANGGALLAHIR: String? = null,

    @field:SerializedName("NAMA_KELURAHAN")
    val NAMA_KELURAHAN: String? = null,

    @field:SerializedName("NAMA_PENDIDIKAN")
    val NAMA_PENDIDIKAN: String? = null,

    @field:SerializedName("NAMA_AGAMA")
    val NAMA_AGAMA: String? = null,

    @field:SerializedName("NAMA_PEKERJAAN")
    val NAMA_PEKERJAAN: String? = null,

    @field:SerializedName("NAMA_SUKU")
    val NAMA_SUKU: String? = null,

    @field:SerializedName("NO_BPJS")
    val NOBPJS: String? = null,

    @field:SerializedName("ALAMAT_JALAN")
    val ALAMATJALAN: String? = null,

    @field:SerializedName("ID_PENGGUNA")
    val IDPENGGUNA: String? = null,

    @field:SerializedName("ID_KELURAHAN")
    val ID_KELURAHAN: String? = null,

    @field:SerializedName("ID_PENDIDIKAN_TERAKHIR")
    val ID_PENDIDIKAN_TERAKHIR: String? = null,

    @field:SerializedName("ID_PEKERJAAN")
    val ID_PEKERJAAN: String? = null,

    @field:SerializedName("ID_SUKU")
    val ID_SUKU: String? = null,

    @field:SerializedName("ID_PENDUDUK")
    val IDPENDUDUK: String? = null
)
