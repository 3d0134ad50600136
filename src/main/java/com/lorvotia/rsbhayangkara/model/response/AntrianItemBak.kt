/*
 * Gson model with the same fields as AntrianItem except dokter, but read from all lower-case JSON
 * keys.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * A missing key leaves its property null.
 */
data class AntrianItemBak(

	@field:SerializedName("unit")
	val unit: String? = null,

	@field:SerializedName("antrian_sekarang")
	val antrianSekarang: String? = null,

	@field:SerializedName("created_at")
	val createdAt: String? = null,

	@field:SerializedName("id_klinik")
	val idKlinik: String? = null,

	@field:SerializedName("jumlah_antrian")
	val jumlahAntrian: String? = null
)
