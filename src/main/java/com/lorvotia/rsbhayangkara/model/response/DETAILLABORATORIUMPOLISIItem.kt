/*
 * Holds one item of a JSON response filled by Gson. Each constructor property is matched to the
 * uppercase key named in its SerializedName annotation, and a key missing from the JSON leaves
 * that property null.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, which gives the class a no-argument
 * constructor. SATUAN and NILAI_NORMAL are typed Any?, so Gson keeps whatever JSON type arrives,
 * such as a String, a Double for a number or a Map for an object, and readers must check the type
 * before using them.
 */
data class DETAILLABORATORIUMPOLISIItem(

	@field:SerializedName("URL_PDF")
	val urlPdf: String? = null,

	@field:SerializedName("ID_DC_PL")
	val iDDCPL: String? = null,

	@field:SerializedName("SATUAN")
	val SATUAN: Any? = null,

	@field:SerializedName("NAMA")
	val nAMA: String? = null,

	@field:SerializedName("HASIL")
	val HASIL: String? = null,

	@field:SerializedName("NILAI_NORMAL")
	val NILAINORMAL: Any? = null,

	@field:SerializedName("TGL_LAB")
	val tGLLAB: String? = null,

	@field:SerializedName("TGL_PEMERIKSAAN")
	val TGLPEMERIKSAAN: String? = null,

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

	@field:SerializedName("ID_USER")
	val iDUSER: String? = null,

	@field:SerializedName("USER_INPUT")
	val uSERINPUT: String? = null,

	@field:SerializedName("ID_PENDUDUK")
	val iDPENDUDUK: String? = null,

	@field:SerializedName("PANGKAT")
	val pANGKAT: String? = null,

	@field:SerializedName("DOKTER_PEMERIKSA")
	val dOKTERPEMERIKSA: String? = null
)
