/*
 * Gson maps the JSON NAMA and ID keys onto two nullable strings, defaulting null.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class DataItemPekerjaan(
	@field:SerializedName("NAMA")
	val NAMA: String? = null,
	@field:SerializedName("ID")
	val ID: String? = null,
)
