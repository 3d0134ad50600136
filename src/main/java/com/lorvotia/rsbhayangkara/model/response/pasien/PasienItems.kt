/*
 * Maps one patient JSON object onto Kotlin properties through Gson, matching each JSON key named
 * in @SerializedName to its property. Every property is a nullable String that defaults to null,
 * so a key the server leaves out stays null instead of failing. Dates, identifiers, gender and
 * similar values all arrive as raw text, with no parsing or checking here.
 */
package com.lorvotia.rsbhayangkara.model.response.pasien

import com.google.gson.annotations.SerializedName

data class PasienItems(
	@field:SerializedName("dp_statusnikah")
	val dpStatusnikah: String? = null,
	@field:SerializedName("flag")
	val flag: String? = null,
	@field:SerializedName("pd_noidentitas")
	val pdNoidentitas: String? = null,
	@field:SerializedName("dp_alamat")
	val dpAlamat: String? = null,
	@field:SerializedName("pd_agama")
	val pdAgama: String? = null,
	@field:SerializedName("pd_tgllahir")
	val pdTgllahir: String? = null,
	@field:SerializedName("id")
	val id: String? = null,
	@field:SerializedName("dp_id")
	val dpId: String? = null,
	@field:SerializedName("dp_idpenduduk")
	val dpIdpenduduk: String? = null,
	@field:SerializedName("dp_pddknterakhir")
	val dpPddknterakhir: String? = null,
	@field:SerializedName("ps_norm")
	val psNorm: String? = null,
	@field:SerializedName("dp_akhir")
	val dpAkhir: String? = null,
	@field:SerializedName("pd_kabupaten")
	val pdKabupaten: String? = null,
	@field:SerializedName("ps_idvisit")
	val psIdvisit: String? = null,
	@field:SerializedName("pd_goldarah")
	val pdGoldarah: String? = null,
	@field:SerializedName("pd_keluarahan")
	val pdKeluarahan: String? = null,
	@field:SerializedName("dp_profesi")
	val dpProfesi: String? = null,
	@field:SerializedName("ps_bpjs")
	val psBpjs: String? = null,
	@field:SerializedName("dp_pekerjaan")
	val dpPekerjaan: String? = null,
	@field:SerializedName("pd_jeniskelamin")
	val pdJeniskelamin: String? = null,
	@field:SerializedName("pd_kecamatan")
	val pdKecamatan: String? = null,
	@field:SerializedName("ps_nokunjungan")
	val psNokunjungan: String? = null,
	@field:SerializedName("pd_pekerjaan")
	val pdPekerjaan: String? = null,
	@field:SerializedName("pd_nama")
	val pdNama: String? = null,
	@field:SerializedName("dp_notelp")
	val dpNotelp: String? = null,
	@field:SerializedName("id_pengguna")
	val idPengguna: String? = null
)
