/*
 * Gson reads the JSON keys NAMA and ID into nullable strings; absent keys stay null.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class DataItemPendidikan(
	@field:SerializedName("NAMA")
	val NAMA: String? = null,
	@field:SerializedName("ID")
	val ID: String? = null,
)
