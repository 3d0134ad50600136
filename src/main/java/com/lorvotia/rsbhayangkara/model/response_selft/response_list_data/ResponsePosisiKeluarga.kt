/*
 * Envelope for the posisi_keluarga lookup list. Status stays null when absent, so callers must
 * handle true, false and null.
 */
package com.lorvotia.rsbhayangkara.model.response_selft.response_list_data

import com.google.gson.annotations.SerializedName

data class ResponsePosisiKeluarga(
    @SerializedName("data")
    val data: List<DataItemPosisiKeluarga>? = null,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: Boolean? = null
)
