/*
 * Envelope holding a single DataDetailPengantaranObat object rather than a list, together with a
 * nullable status flag and message.
 */
package com.lorvotia.rsbhayangkara.model.response.konsultasi_online

import com.google.gson.annotations.SerializedName

data class ResponseDetailPengantaranObat(
    @SerializedName("data")
    val data: DataDetailPengantaranObat? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
