package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * Same NAMA/ID shape as DataItemPekerjaan; absent keys stay null.
 */
data class DataItemPendidikan(
	@field:SerializedName("NAMA")
	val nAMA: String? = null,
	@field:SerializedName("ID")
	val iD: String? = null,
)
