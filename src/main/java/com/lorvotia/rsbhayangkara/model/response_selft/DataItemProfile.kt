/*
 * Holds one user profile as Gson reads it from JSON: identity, membership number, position,
 * religion, insurance number, gender, birth date and address, each bound to its snake_case key.
 */
package com.lorvotia.rsbhayangkara.model.response_selft

import com.google.gson.annotations.SerializedName

/**
 * All properties default to null, so missing keys yield null fields, and ids and tgl_lahir remain
 * raw strings.
 */
data class DataItemProfile(

	@SerializedName("id_jabatan")
    val idJabatan: String? = null,

	@SerializedName("nik")
    val nik: String? = null,

	@SerializedName("nama")
    val nama: String? = null,

	@SerializedName("no_anggota")
    val noAnggota: String? = null,

	@SerializedName("jabatan")
    val jabatan: String? = null,

	@SerializedName("agama")
    val agama: String? = null,

	@SerializedName("id")
    val id: String? = null,

	@SerializedName("no_asuransi")
    val noAsuransi: String? = null,

	@SerializedName("jenis_kelamin")
    val jenisKelamin: String? = null,

	@SerializedName("tgl_lahir")
    val tglLahir: String? = null,

	@SerializedName("alamat")
    val alamat: String? = null
)
