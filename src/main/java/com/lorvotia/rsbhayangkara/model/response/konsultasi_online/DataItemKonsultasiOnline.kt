/*
 * Holds only the transaction status text of one entry, which is null when the key is absent.
 */
package com.lorvotia.rsbhayangkara.model.response.konsultasi_online

import com.google.gson.annotations.SerializedName

data class DataItemKonsultasiOnline(
    @SerializedName("TRANSACTION_STATUS")
    val TRANSACTION_STATUS: String? = null
)
