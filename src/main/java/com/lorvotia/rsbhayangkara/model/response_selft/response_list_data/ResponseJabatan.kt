/*
 * Envelope for the jabatan lookup list, with the same shape as ResponseAgama and
 * ResponsePosisiKeluarga.
 */
package com.lorvotia.rsbhayangkara.model.response_selft.response_list_data

import com.google.gson.annotations.SerializedName

data class ResponseJabatan(
    @SerializedName("data")
    val data: List<DataItemJabatan>? = null,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: Boolean? = null
)
