/*
 * Gson model of a unit record carrying hierarchy, tariff, grouping, flag and audit keys, each read
 * into a nullable String.
 */
package com.lorvotia.rsbhayangkara.model.response.unit

import com.google.gson.annotations.SerializedName

/**
 * Every value, including those under CREATED_AT, UPDATED_AT and the FLAG_ keys, arrives as a
 * nullable String, so callers must do any parsing or comparison themselves. "UNIT" fills nAMAUNIT.
 */
data class UnitItems(

	@field:SerializedName("ID_UNIT_INDUK")
	val iDUNITINDUK: String? = null,

	@field:SerializedName("FLAG_AKTIF")
	val fLAGAKTIF: String? = null,

	@field:SerializedName("CREATED_AT")
	val cREATEDAT: String? = null,

	@field:SerializedName("ID_TARIF_LAYANAN")
	val iDTARIFLAYANAN: String? = null,

	@field:SerializedName("FLAG_INSTALASI")
	val fLAGINSTALASI: String? = null,

	@field:SerializedName("ALOKASI_BU")
	val aLOKASIBU: String? = null,

	@field:SerializedName("UPDATED_AT")
	val uPDATEDAT: String? = null,

	@field:SerializedName("ID")
	val iD: String? = null,

	@field:SerializedName("ID_KELOMPOK_UNIT")
	val iDKELOMPOKUNIT: String? = null,

	@field:SerializedName("DETAIL")
	val dETAIL: String? = null,

	@field:SerializedName("UNIT")
	val nAMAUNIT: String? = null
)
