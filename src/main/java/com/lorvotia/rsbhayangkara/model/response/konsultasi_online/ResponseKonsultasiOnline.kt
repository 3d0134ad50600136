/*
 * Status, message and a list of DataItemKonsultasiOnline, each of which carries only a transaction
 * status. All three default to null.
 */
package com.lorvotia.rsbhayangkara.model.response.konsultasi_online

import com.google.gson.annotations.SerializedName

data class ResponseKonsultasiOnline(
    @SerializedName("data")
    val data: List<DataItemKonsultasiOnline>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
