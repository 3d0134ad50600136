/*
 * Gson model for one doctor entry in a by-unit response, mixing doctor identity, specialization,
 * unit, schedule days and address fields in one flat object. Each @field:SerializedName puts the
 * key on the backing field that Gson reads, so the JSON keys, upper case and lower case alike,
 * must match the server's exact spelling. The Kotlin property names can differ freely from those
 * keys.
 */
package com.lorvotia.rsbhayangkara.model.response.dokter_by_unit

import com.google.gson.annotations.SerializedName

/**
 * Every parameter is nullable and defaults to null, so a key missing from the JSON leaves its
 * property null. NO_IDENTITAS is typed Any?, so Gson keeps whatever JSON type arrives there, such
 * as a string, a number or a map.
 */
data class DataItemDokterUnit(
	@field:SerializedName("JENIS_KELAMIN")
	val jENISKELAMIN: String? = null,

	@field:SerializedName("UNIT")
	val uNIT: String? = null,

	@field:SerializedName("ID_AGAMA")
	val iDAGAMA: String? = null,

	@field:SerializedName("id_spesialisasi")
	val iDSPESIALISASI: String? = null,

	@field:SerializedName("ID_JADWAL_DOKTER")
	val iDJADWALDOKTER: String? = null,

	@field:SerializedName("ID_LEVEL")
	val iDLEVEL: String? = null,

	@field:SerializedName("ID_DOKTER")
	val iDDOKTER: String? = null,

	@field:SerializedName("ALAMAT_JALAN")
	val aLAMATJALAN: String? = null,

	@field:SerializedName("NAMA_SPESIALISASI")
	val nAMASPESIALISASI: String? = null,

	@field:SerializedName("status")
	val sTATUS: String? = null,

	@field:SerializedName("IDKEL")
	val iDKEL: String? = null,

	@field:SerializedName("NAMA_DOKTER")
	val NAMADOKTER: String? = null,

	@field:SerializedName("NAMA_KELURAHAN")
	val nAMAKELURAHAN: String? = null,

	@field:SerializedName("PROFESI")
	val pROFESI: String? = null,

	@field:SerializedName("id_unit")
	val iDUNIT: String? = null,

	@field:SerializedName("SIP")
	val sIP: String? = null,

	@field:SerializedName("id")
	val iD: String? = null,

	@field:SerializedName("NO_IDENTITAS")
	val nOIDENTITAS: Any? = null,

	@field:SerializedName("ID_PENDUDUK")
	val iDPENDUDUK: String? = null,

	@field:SerializedName("id_jadwal")
	val iDJadwal: String? = null,

	@field:SerializedName("poli")
	val pOli: String? = null,

	@field:SerializedName("hari_mulai")
	val hARIMULAI: String? = null,

	@field:SerializedName("hari_selesai")
	val hARISELESAI: String? = null,

	@field:SerializedName("NAMA_DOK")
	val nAMADOK: String? = null
)
