/*
 * Gson fills this response item from JSON, reading each upper-case key named in a SerializedName
 * annotation into a nullable string property and turning the nested DETAIL_OBAT array into a list
 * of DETAILOBATItemPolisi objects.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so a key missing from the JSON leaves its property null.
 */
data class DataItemObatPolisi(
	@field:SerializedName("ID_POLISI")
	val iDPOLISI: String? = null,
	@field:SerializedName("NAMA")
	val nAMA: String? = null,
	@field:SerializedName("TGL_RESEP")
	val tGLRESEP: String? = null,
	@field:SerializedName("DETAIL_OBAT")
	val DETAILOBAT: List<DETAILOBATItemPolisi>? = null,
	@field:SerializedName("DOKTER")
	val dOKTER: String? = null,
	@field:SerializedName("ID_UNIT")
	val iDUNIT: String? = null,
	@field:SerializedName("TGL_PEMERIKSAAN")
	val tGLPEMERIKSAAN: String? = null,
	@field:SerializedName("ID")
	val iD: String? = null,
	@field:SerializedName("USER_INPUT")
	val uSERINPUT: String? = null,
)
