package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * NAMA is read from the JSON key NAMA_SUKU, not NAMA.
 */
data class DataItemSukuRas(

	@field:SerializedName("NAMA_SUKU")
	val NAMA: String? = null,

	@field:SerializedName("ID")
	val ID: String? = null
)
