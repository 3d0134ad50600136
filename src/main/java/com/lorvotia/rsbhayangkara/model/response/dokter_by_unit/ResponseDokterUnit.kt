/*
 * Envelope listing DataItemDokterUnit entries, plus message and status, each null when the key is
 * absent.
 */
package com.lorvotia.rsbhayangkara.model.response.dokter_by_unit

import com.google.gson.annotations.SerializedName

data class ResponseDokterUnit(
    @SerializedName("data")
    val data: List<DataItemDokterUnit>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
