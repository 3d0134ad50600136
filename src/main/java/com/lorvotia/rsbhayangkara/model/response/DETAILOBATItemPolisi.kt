/*
 * Holds one prescribed-drug row that Gson parses from a JSON response, mapping upper-case keys
 * such as NAMA_OBAT, QTY and TGL_RESEP onto Kotlin properties. Every property is nullable with a
 * null default, so a key absent from the response leaves its property null.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class DETAILOBATItemPolisi(

	@field:SerializedName("SATUAN")
	val sATUAN: String? = null,

	@field:SerializedName("NAMA")
	val nAMA: String? = null,

	@field:SerializedName("TGL_RESEP")
	val tGLRESEP: String? = null,

	@field:SerializedName("DOKTER")
	val dOKTER: String? = null,

	@field:SerializedName("ID_DC_OBAT")
	val iDDCOBAT: String? = null,

	@field:SerializedName("ATURAN_PAKAI")
	val ATURANPAKAI: Any? = null,

	@field:SerializedName("TGL_PEMERIKSAAN")
	val TGLPEMERIKSAAN: String? = null,

	@field:SerializedName("NAMA_OBAT")
	val NAMAOBAT: String? = null,

	@field:SerializedName("ID_POLISI")
	val iDPOLISI: String? = null,

	@field:SerializedName("STATUS")
	val sTATUS: String? = null,

	@field:SerializedName("KESATUAN")
	val kESATUAN: String? = null,

	@field:SerializedName("QTY")
	val QTY: String? = null,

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
	val pANGKAT: String? = null
)
