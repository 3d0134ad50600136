/*
 * Describes one radiology result record for Gson to build from a JSON response. Each property
 * reads its value from the upper-case JSON key named in its SerializedName annotation on the
 * backing field, not from the Kotlin property name. Every property is nullable and defaults to
 * null, so a key absent from the JSON leaves that property null.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * FOTO, JENIS and FOTO_HASIL_RADIOLOGI are typed Any?, so Gson keeps whatever JSON shape arrives.
 * A string stays a String, a number becomes a Double, and an object becomes a map. Callers must
 * check the type before using these values.
 */
data class DataItemRadilogiPolisi(

	@field:SerializedName("NAMA")
	val NAMA: String? = null,

	@field:SerializedName("EXPERTISE")
	val EXPERTISE: String? = null,

	@field:SerializedName("FOTO")
	val FOTO: Any? = null,

	@field:SerializedName("TGL_PEMERIKSAAN")
	val tGLPEMERIKSAAN: String? = null,

	@field:SerializedName("JENIS")
	val jENIS: Any? = null,

	@field:SerializedName("ID_DC_RAD")
	val iDDCRAD: String? = null,

	@field:SerializedName("ID_POLISI")
	val iDPOLISI: String? = null,

	@field:SerializedName("STATUS")
	val sTATUS: String? = null,

	@field:SerializedName("KESATUAN")
	val kESATUAN: String? = null,

	@field:SerializedName("NAMA_PEMERIKSAAN")
	val NAMAPEMERIKSAAN: String? = null,

	@field:SerializedName("ID_UNIT")
	val iDUNIT: String? = null,

	@field:SerializedName("NOMOR_ANGGOTA")
	val nOMORANGGOTA: String? = null,

	@field:SerializedName("ID")
	val iD: String? = null,

	@field:SerializedName("GOLONGAN")
	val gOLONGAN: String? = null,

	@field:SerializedName("ID_USER")
	val iDUSER: String? = null,

	@field:SerializedName("USER_INPUT")
	val uSERINPUT: String? = null,

	@field:SerializedName("ID_PENDUDUK")
	val iDPENDUDUK: String? = null,

	@field:SerializedName("PANGKAT")
	val pANGKAT: String? = null,

	@field:SerializedName("FOTO_HASIL_RADIOLOGI")
	val fOTOHASILRADIOLOGI: Any? = null,

	@field:SerializedName("DOKTER_PEMERIKSA")
	val dOKTERPEMERIKSA: String? = null,

	@field:SerializedName("URL_PDF")
	val urlPDF: String? = null
)
