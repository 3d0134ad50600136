package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * nAMA is read from the JSON key NAMA_SUKU, not NAMA.
 */
data class DataItemSukuRas(

	@field:SerializedName("NAMA_SUKU")
	val nAMA: String? = null,

	@field:SerializedName("ID")
	val iD: String? = null
)
