/*
 * Holds one radiology entry as Gson reads it from JSON, mapping each upper-case key to a nullable
 * String property, so a key missing from the payload leaves that field null.
 */
package com.lorvotia.rsbhayangkara.model.response.riwayat

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor that Gson
 * can use. Every value stays a String, so any numeric or date parsing is left to callers.
 */
data class DETAILRADIOLOGIItem(

	@field:SerializedName("URL_PDF")
	val urlPdf: String? = null,

	@field:SerializedName("ID_PEMERIKSAAN")
	val iDPEMERIKSAAN: String? = null,

	@field:SerializedName("EXPERTISE")
	val eXPERTISE: String? = null,

	@field:SerializedName("JUMLAH_FILM")
	val jUMLAHFILM: String? = null,

	@field:SerializedName("TGL_PEMERIKSAAN")
	val tGLPEMERIKSAAN: String? = null,

	@field:SerializedName("ID_RADIOLOGI")
	val iDRADIOLOGI: String? = null,

	@field:SerializedName("JENIS")
	val jENIS: String? = null,

	@field:SerializedName("NAMA_UNIT")
	val nAMAUNIT: String? = null,

	@field:SerializedName("NAMA_DOKTER")
	val nAMADOKTER: String? = null,

	@field:SerializedName("NORM")
	val nORM: String? = null,

	@field:SerializedName("NAMA_PEMERIKSAAN")
	val nAMAPEMERIKSAAN: String? = null,

	@field:SerializedName("ID_UNIT")
	val iDUNIT: String? = null,

	@field:SerializedName("GOLONGAN")
	val gOLONGAN: String? = null,

	@field:SerializedName("ID_DETAIL_RADIOLOGI")
	val iDDETAILRADIOLOGI: String? = null
)
