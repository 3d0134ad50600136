/*
 * Carries one medicine line from a history response, mapped by Gson from upper-case JSON keys
 * through SerializedName, so the Kotlin property spelling plays no part in parsing.
 */
package com.lorvotia.rsbhayangkara.model.response.riwayat

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so keys missing from the JSON stay null;
 * KEKUATAN and PABRIK are typed Any?, so they keep whatever JSON value arrives, while JUMLAH is
 * kept as text.
 */
data class DETAILOBATItem(
    @SerializedName("SATUAN")
    val sATUAN: String? = null,
    @SerializedName("ATURAN_PAKAI")
    val ATURANPAKAI: String? = null,
    @SerializedName("JUMLAH")
    val JUMLAH: String? = null,
    @SerializedName("WAKTU")
    val wAKTU: String? = null,
    @SerializedName("KEKUATAN")
    val kEKUATAN: Any? = null,
    @SerializedName("NOMOR_NOTA")
    val nOMORNOTA: String? = null,
    @SerializedName("NAMA_OBAT")
    val NAMAOBAT: String? = null,
    @SerializedName("NAMA_UNIT")
    val nAMAUNIT: String? = null,
    @SerializedName("TGL_PEMBELIAN")
    val TGLPEMBELIAN: String? = null,
    @SerializedName("SEDIAAN")
    val sEDIAAN: String? = null,
    @SerializedName("PABRIK")
    val pABRIK: Any? = null,
    @SerializedName("NAMA_DOKTER")
    val nAMADOKTER: String? = null,
    @SerializedName("GENERIK")
    val gENERIK: String? = null
)
