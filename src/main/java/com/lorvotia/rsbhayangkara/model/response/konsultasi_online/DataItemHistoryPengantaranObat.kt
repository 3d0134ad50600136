/*
 * Gson target for one row of a medicine delivery history list. Every value, including TOTAL_BAYAR
 * and TANGGAL_PEMESANAN, arrives as a nullable string, so callers must parse amounts and dates
 * themselves.
 */
package com.lorvotia.rsbhayangkara.model.response.konsultasi_online

import com.google.gson.annotations.SerializedName

data class DataItemHistoryPengantaranObat(
    @SerializedName("ID_PENGANTARAN")
    val iD_PENGANTARAN: String? = null,
    @SerializedName("NAMA_DOKTER")
    val NAMADOKTER: String? = null,
    @SerializedName("TOTAL_BAYAR")
    val TOTALBAYAR: String? = null,
    @SerializedName("TANGGAL_PEMESANAN")
    val TANGGALPEMESANAN: String? = null,
    @SerializedName("STATUS_PENGANTARAN")
    val STATUSPENGANTARAN: String? = null
)
