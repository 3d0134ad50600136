/*
 * Gson fills one JSON row into nine nullable String properties, one per upper-case key.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * The BED_ counts and TOTAL_BED arrive as Strings, so any arithmetic on them needs parsing first,
 * and a missing key yields null.
 */
data class DataItemKamarKosong(

	@SerializedName("NAMA_UNIT")
	val namaUnit: String? = null,

	@SerializedName("ID_UNIT")
	val idUnit: String? = null,

	@SerializedName("NAMA_KELAS")
	val namaKelas: String? = null,

	@SerializedName("ID_KELAS")
	val idKelas: String? = null,

	@SerializedName("NAMA_BANGSAL")
	val namaBangsal: String? = null,

	@SerializedName("BED_ISI")
	val bedIsi: String? = null,

	@SerializedName("BED_BOOKING")
	val bedBooking: String? = null,

	@SerializedName("BED_KOSONG")
	val bedKosong: String? = null,

	@SerializedName("TOTAL_BED")
	val totalBed: String? = null
)
