/*
 * Envelope listing DataItemFasilitas entries, plus message and status; each field is null when
 * absent.
 */
package com.lorvotia.rsbhayangkara.model.response.fasilitas

import com.google.gson.annotations.SerializedName

data class ResponseFasilitas(
    @SerializedName("data")
    val data: List<DataItemFasilitas>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
