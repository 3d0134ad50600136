/*
 * Envelope listing DataItemListKeluarga entries. Status, message and data are each null when
 * missing.
 */
package com.lorvotia.rsbhayangkara.model.response_selft

import com.google.gson.annotations.SerializedName

data class ResponseListDataKeluarga(
    @SerializedName("data")
    val data: List<DataItemListKeluarga>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
