/*
 * Holds one record that Gson builds from a JSON object, with each value kept as a nullable String
 * under its JSON key. Beyond what a Kotlin data class generates (equality, hashing, copy and
 * component functions over all its properties), it has no behaviour of its own.
 */
package com.lorvotia.rsbhayangkara.model.response_selft

import com.google.gson.annotations.SerializedName

data class DataItemListKeluarga(

	@field:SerializedName("no_rekam_medis")
	val noRekamMedis: String? = null,

	@field:SerializedName("AGAMA")
	val agama: String? = null,

	@field:SerializedName("ID_AGAMA")
	val iD_AGAMA: String? = null,

	@field:SerializedName("created_at")
	val createdAt: String? = null,

	@field:SerializedName("no_asuransi")
	val noAsuransi: String? = null,

	@field:SerializedName("id_golongan_darah")
	val idGolonganDarah: String? = null,

	@field:SerializedName("TANGGAL_LAHIR")
	val tglLahir: String? = null,

	@field:SerializedName("ALAMAT")
	val alamat: String? = null,

	@field:SerializedName("NO_IDENTITAS")
	val nik: String? = null,

	@field:SerializedName("kota_lahir")
	val kotaLahir: String? = null,

	@field:SerializedName("NAMA")
	val nama: String? = null,

	@field:SerializedName("STATUS_AKTIF")
	val STATUS_AKTIF: String? = null,

	@field:SerializedName("HUBUNGAN")
	val hUBUNGAN: String? = null,

	@field:SerializedName("CREATED_AT")
	val CREATED_AT: String? = null,

	@field:SerializedName("UPDATED_AT")
	val updatedAt: String? = null,

	@field:SerializedName("ID_POSISI_KELUARGA")
	val id_posisi_keluarga: String? = null,

	@field:SerializedName("POSISI_DI_KELUARGA")
	val POSISI_DI_KELUARGA: String? = null,

	@field:SerializedName("id_customer")
	val id_customer: String? = null,

	@field:SerializedName("SIP")
	val SIP: String? = null,

	@field:SerializedName("NPWP")
	val NPWP: String? = null,

	@field:SerializedName("GOL_DARAH")
	val GOL_DARAH: String? = null,

	@field:SerializedName("IBU_KANDUNG")
	val IBU_KANDUNG: String? = null,

	@field:SerializedName("NO_KARTU_KELUARGA")
	val NO_KARTU_KELUARGA: String? = null,

	@field:SerializedName("ID")
	val id: String? = null,

	@field:SerializedName("ID_ANGGOTA")
	val ID_ANGGOTA: String? = null,

	@field:SerializedName("ID_PENDUDUK")
	val iD_PENDUDUK: String? = null,

	@field:SerializedName("JENIS_KELAMIN")
	val jenisKelamin: String? = null,

	@field:SerializedName("ID_KOTA_LAHIR")
	val ID_KOTA_LAHIR: String? = null
)
