/*
 * Envelope listing JadwalDokterItem entries, the Parcelable schedule model, plus message and
 * status flags.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseJadwalDokter(
    @SerializedName("data")
    val data: List<JadwalDokterItem>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
