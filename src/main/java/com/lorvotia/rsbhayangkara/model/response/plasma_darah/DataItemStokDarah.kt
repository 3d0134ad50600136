/*
 * Gson maps each JSON object's ID, NAMA and STOK keys into nullable strings, so STOK arrives
 * unparsed.
 */
package com.lorvotia.rsbhayangkara.model.response.plasma_darah

import com.google.gson.annotations.SerializedName

data class DataItemStokDarah(

	@SerializedName("ID")
	val id: String? = null,

	@SerializedName("NAMA")
	val nama: String? = null,

	@SerializedName("STOK")
	val stok: String? = null
)
