/*
 * Holds one record from a JSON response. Gson fills each property from the uppercase key in its
 * SerializedName annotation, which sits on the backing field. Every property is nullable and
 * defaults to null, so an absent key leaves null.
 */
package com.lorvotia.rsbhayangkara.model.response.riwayat

import com.google.gson.annotations.SerializedName

/**
 * Amounts, counts and dates such as TOTAL, JUMLAH_PENJUALAN and TGL_RESEP stay strings for callers
 * to parse, and DETAIL_OBAT holds nested DETAILOBATItem records.
 */
data class DataItemObat(

	@field:SerializedName("TOTAL")
	val tOTAL: String? = null,

	@field:SerializedName("WAKTU")
	val wAKTU: String? = null,

	@field:SerializedName("ID_PENJUALAN")
	val iDPENJUALAN: String? = null,

	@field:SerializedName("NAMA_UNIT")
	val NAMAUNIT: String? = null,

	@field:SerializedName("ID_LOG_STOK")
	val iDLOGSTOK: String? = null,

	@field:SerializedName("MARGIN")
	val mARGIN: String? = null,

	@field:SerializedName("TGL_PEMBELIAN")
	val TGLPEMBELIAN: String? = null,

	@field:SerializedName("JUMLAH_PENJUALAN")
	val jUMLAHPENJUALAN: String? = null,

	@field:SerializedName("NAMA_DOKTER")
	val NAMADOKTER: String? = null,

	@field:SerializedName("DETAIL_OBAT")
	val DETAILOBAT: List<DETAILOBATItem>? = null,

	@field:SerializedName("HNA")
	val hNA: String? = null,

	@field:SerializedName("ID_UNIT")
	val iDUNIT: String? = null,

	@field:SerializedName("ID")
	val iD: String? = null,

	@field:SerializedName("ID_USER")
	val iDUSER: String? = null,

	@field:SerializedName("TGL_RESEP")
	val tglResep: String? = null
)
