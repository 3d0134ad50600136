/*
 * Holds one supporting-examination record as Gson reads it from JSON, each property filled from
 * the key named in its @SerializedName.
 */
package com.lorvotia.rsbhayangkara.model.response_selft

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable String defaulting to null, so a key absent from the response leaves
 * that field null, and dates stay unparsed text.
 */
data class DataItemPenunjang(

	@SerializedName("NAMA_FASKES")
    val namaFaskes: String? = null,

	@SerializedName("FOTO")
    val foto: String? = null,

	@SerializedName("NAMA_FILE_FOTO")
	val NAMA_FILE_FOTO: String? = null,
	
	@SerializedName("UPDATED_AT")
    val updatedAt: String? = null,

	@SerializedName("TGL_PEMERIKSAAN")
    val tglPemeriksaan: String? = null,

	@SerializedName("NAMA_PEMERIKSAAN")
    val namaPemeriksaan: String? = null,

	@SerializedName("id_customer")
    val idCustomer: String? = null,

	@SerializedName("CREATED_AT")
    val createdAt: String? = null,

	@SerializedName("STATUS_AKTIF")
    val statusAktif: String? = null,

	@SerializedName("ID_PENDUDUK")
	val ID_PENDUDUK: String? = null,

	@SerializedName("ID")
    val ID: String? = null
)
