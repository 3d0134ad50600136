/*
 * Gson fills this record by matching each upper-case JSON key to the property carrying that
 * serialized name.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * Coordinates arrive as Strings and need parsing before numeric use, and a key absent from the
 * JSON leaves its property null.
 */
data class DataItemEmergency(

	@field:SerializedName("LOKASI")
	val lOKASI: String? = null,

	@field:SerializedName("CREATED_AT")
	val cREATEDAT: String? = null,

	@field:SerializedName("NO_TELP_UGD")
	val nOTELPUGD: String? = null,

	@field:SerializedName("LONGITUDE")
	val lONGITUDE: String? = null,

	@field:SerializedName("ID_PENGGUNA")
	val iDPENGGUNA: String? = null,

	@field:SerializedName("LATITUDE")
	val lATITUDE: String? = null
)
