/*
 * Holds one record of a JSON response, with Gson reading each key named in @SerializedName into
 * its property and the LAYANAN array into a list of DataLayananGenose.
 */
package com.lorvotia.rsbhayangkara.model.response.aps

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable with null defaults, so missing keys stay null. Several names differ
 * from their keys, such as VIRTUAL_ACCOUNT to va and TOTAL_SELURUH to total, so search by the key
 * string.
 */
data class DataGenose(

    @SerializedName("ID_TEST_GENOSE")
    val idGenose : String? = null,

    @SerializedName("ID_BILLING")
    val idBilling : String? = null,

    @SerializedName("ID_VISIT")
    val idVisit : String? = null,

    @SerializedName("FOTO")
    val foto : String? = null,

    @SerializedName("VERIF")
    val verif : String? = null,

    @SerializedName("TANGGAL")
    val tanggal : String? = null,

    @SerializedName("POLI")
    val poli : String? = null,

    @SerializedName("LAYANAN")
    val layanan : List<DataLayananGenose>? = null,

    @SerializedName("TOTAL_SELURUH")
    val total : String? = null,

    @SerializedName("VIRTUAL_ACCOUNT")
    val va : String? = null,

    @SerializedName("TRANSAKSI_ID")
    val trxId : String? = null,

    @SerializedName("JENIS_PEMBAYARAN")
    val jenisPembayaran : String? = null,

    @SerializedName("NAMA_PERUSAHAAN_APS")
    val namaPerusahaan : String? = null,

    @SerializedName("NOMOR_PEGAWAI")
    val nomorPegawai : String? = null,

    @SerializedName("STATUS_PEMBAYARAN")
    val statusPembayaran : String? = null
)
