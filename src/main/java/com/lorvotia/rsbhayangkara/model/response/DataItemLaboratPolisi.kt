/*
 * Holds one police laboratory record decoded from a JSON response by Gson, including its nested
 * list of detail items and a PDF link.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each JSON key to a property through its SerializedName, so keys absent from the
 * payload leave that property null. Dates stay raw strings and are never parsed here.
 */
data class DataItemLaboratPolisi(

	@field:SerializedName("ID_POLISI")
	val iDPOLISI: String? = null,

	@field:SerializedName("DETAIL_LABORATORIUM_POLISI")
	val DETAILLABORATORIUMPOLISI: List<DETAILLABORATORIUMPOLISIItem>? = null,

	@field:SerializedName("TGL_LAB")
	val tGLLAB: String? = null,

	@field:SerializedName("ID_UNIT")
	val iDUNIT: String? = null,

	@field:SerializedName("NOMOR_ANGGOTA")
	val nOMORANGGOTA: String? = null,

	@field:SerializedName("TGL_PEMERIKSAAN")
	val TGLPEMERIKSAAN: String? = null,

	@field:SerializedName("ID")
	val iD: String? = null,

	@field:SerializedName("USER_INPUT")
	val uSERINPUT: String? = null,

	@field:SerializedName("DOKTER_PEMERIKSA")
	val DOKTERPEMERIKSA: String? = null,

	@field:SerializedName("NAMA_UNIT")
	val NAMAUNIT: String? = null,

	@field:SerializedName("URL_PDF")
	val urlPdf: String? = null

)
