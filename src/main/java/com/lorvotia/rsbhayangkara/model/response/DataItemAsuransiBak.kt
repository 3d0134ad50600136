/*
 * Holds the same four insurance fields as DataItemAsuransi, parsed by Gson from lower-case keys.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * Gson matches keys by exact case, so only responses with lower-case keys fill these properties.
 */
data class DataItemAsuransiBak(

	@field:SerializedName("nama")
	val nAMA: String? = null,

	@field:SerializedName("id_instansi_relasi")
	val iDINSTANSIRELASI: String? = null,

	@field:SerializedName("id_asuransi")
	val iDASURANSI: String? = null,

	@field:SerializedName("id")
	val iD: String? = null
)
