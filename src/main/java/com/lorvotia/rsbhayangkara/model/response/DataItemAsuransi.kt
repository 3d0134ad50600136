/*
 * Maps one insurance entry from a Gson-parsed JSON response into nullable strings.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * Key case is mixed: id_asuransi is lower-case, while the other keys are upper-case.
 */
data class DataItemAsuransi(

	@field:SerializedName("NAMA")
	val nAMA: String? = null,

	@field:SerializedName("ID_INSTANSI_RELASI")
	val iDINSTANSIRELASI: String? = null,

	@field:SerializedName("id_asuransi")
	val iDASURANSI: String? = null,

	@field:SerializedName("ID")
	val iD: String? = null
)
