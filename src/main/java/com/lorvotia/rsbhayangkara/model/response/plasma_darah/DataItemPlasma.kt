/*
 * Gson fills one record per JSON object by the upper-case keys in @SerializedName; every field is
 * a nullable String defaulting to null, so an absent key leaves null.
 */
package com.lorvotia.rsbhayangkara.model.response.plasma_darah

import com.google.gson.annotations.SerializedName

data class DataItemPlasma(

	@SerializedName("ID")
	val id: String? = null,

	@SerializedName("NAMA")
	val nama: String? = null,

	@SerializedName("ID_USER")
	val idUser: String? = null,

	@SerializedName("NIP")
	val nik: String? = null,

	@SerializedName("NO_HP")
	val noHp: String? = null,

	@SerializedName("DOMISILI")
	val domisili: String? = null,

	@SerializedName("ID_STOCK_DARAH")
	val idStokDarah: String? = null,

	@SerializedName("JUMLAH")
	val jumlah: String? = null,

	@SerializedName("ALASAN")
	val alasan: String? = null,

	@SerializedName("STATUS")
	val status: String? = null,

	@SerializedName("TIPE")
	val tipe: String? = null,

	@SerializedName("JADWAL")
	val jadwal: String? = null,

	@SerializedName("LOKASI")
	val lokasi: String? = null,

	@SerializedName("NAMA_STOK_DARAH")
	val namaStokDarah: String? = null,

	@SerializedName("TANGGAL")
	val tanggal: String? = null
)
