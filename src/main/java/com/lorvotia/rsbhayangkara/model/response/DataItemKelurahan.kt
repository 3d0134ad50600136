/*
 * Gson maps each upper-case JSON key onto one nullable property.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * LATITUDE and LONGITUDE are typed Any?, so Gson stores whatever JSON type arrives and callers
 * must check the runtime type before use.
 */
data class DataItemKelurahan(

	@field:SerializedName("NAMA")
	val NAMA: String? = null,

	@field:SerializedName("KODE")
	val kODE: String? = null,

	@field:SerializedName("LONGITUDE")
	val lONGITUDE: Any? = null,

	@field:SerializedName("ID")
	val ID: String? = null,

	@field:SerializedName("LATITUDE")
	val lATITUDE: Any? = null,

	@field:SerializedName("ID_KECAMATAN")
	val iDKECAMATAN: String? = null
)
