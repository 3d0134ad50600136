/*
 * Holds one user record read from JSON, with every field a nullable String that stays null when
 * its key is absent from the input.
 */
package com.lorvotia.rsbhayangkara.model.response.user

import com.google.gson.annotations.SerializedName

data class User(
        @SerializedName("STATUS_USER")
        val sTATUSUSER: String? = null,
        @SerializedName("NAMA")
        val NAMA: String? = null,
        @SerializedName("PASSWORD")
        val pASSWORD: String? = null,
        @SerializedName("NO_TELP")
        val NOTELP: String? = null,
        @SerializedName("SEX")
        val sEX: String? = null,
        @SerializedName("USERNAME")
        val uSERNAME: String? = null,
        @SerializedName("EMAIL")
        val eMAIL: String? = null,
        @SerializedName("NO_KTP")
        val NO_KTP: String? = null,
        @SerializedName("NO_BPJS")
        val nO_BPJS: String? = null,
        @SerializedName("ID")
        val id: String? = null,
        @SerializedName("ID_PENGGUNA")
        val ID_PENGGUNA: String? = null,
        @SerializedName("FLAG_LENGKAP")
        val FLAG_LENGKAP: String? = null,
        @SerializedName("ID_AGAMA")
        val ID_AGAMA: String? = null,
        @SerializedName("STATUS_PERNIKAHAN")
        val STATUS_PERNIKAHAN: String? = null,
        @SerializedName("TANGGAL_LAHIR")
        val TANGGAL_LAHIR: String? = null,
        @SerializedName("ALAMAT_JALAN")
        val ALAMAT_JALAN: String? = null,
        @SerializedName("ID_PENDUDUK")
        val ID_PENDUDUK: String? = null,
        @SerializedName("ID_PENDIDIKAN")
        val ID_PENDIDIKAN: String? = null,
        @SerializedName("ID_KELURAHAN")
        val ID_KELURAHAN: String? = null,
        @SerializedName("ID_SUKU")
        val ID_SUKU: String? = null,
        @SerializedName("ID_PROFESI")
        val ID_PROFESI: String? = null,
        @SerializedName("NO_RM")
        val noRm: String? = null,
        @SerializedName("FOTO_KTP")
        val foto: String? = null,
        @SerializedName("GOLONGAN_DARAH")
        val golonganDarah: String? = null
)
