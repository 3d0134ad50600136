/*
 * Gson model for one record read from mostly upper-case JSON keys, keeping every value as a
 * nullable String.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so a key missing from the JSON leaves its property null.
 */
data class AntrianItem(

	@field:SerializedName("DOKTER")
	val dokter: String? = null,

	@field:SerializedName("UNIT")
	val unit: String? = null,

	@field:SerializedName("ANTRIAN_SEKARANG")
	val antrianSekarang: String? = null,

	@field:SerializedName("created_at")
	val createdAt: String? = null,

	@field:SerializedName("id_klinik")
	val idKlinik: String? = null,

	@field:SerializedName("JUMLAH_ANTRIAN")
	val jumlahAntrian: String? = null
)
