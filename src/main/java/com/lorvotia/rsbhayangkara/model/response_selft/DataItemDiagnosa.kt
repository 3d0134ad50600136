/*
 * Maps one JSON item through Gson. Some properties keep the upper-case key names, while NAMA maps
 * to diagnosa, UPDATED_AT to updatedAt and ID to id.
 */
package com.lorvotia.rsbhayangkara.model.response_selft

import com.google.gson.annotations.SerializedName

/**
 * All eight fields are nullable Strings defaulting to null, so missing keys stay null and ID stays
 * text.
 */
data class DataItemDiagnosa(

	@SerializedName("KODE")
	val KODE: String? = null,

	@SerializedName("NAMA")
	val diagnosa: String? = null,

	@SerializedName("SUB_DISKRIPSI")
	val SUB_DISKRIPSI: String? = null,

	@SerializedName("CREATED_AT")
	val CREATED_AT: String? = null,

	@SerializedName("UPDATED_AT")
	val updatedAt: String? = null,

	@SerializedName("ID_KELOMPOKICD10")
	val ID_KELOMPOKICD10: String? = null,

	@SerializedName("ID")
	val id: String? = null,

	@SerializedName("STATUS_AKTIF")
	val STATUS_AKTIF: String? = null
)
