/*
 * Unlike most envelopes, message is a non-null String with a default; an absent key keeps that
 * default.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseRiwayatLaboratPolisi(
    @SerializedName("data")
    val data: List<DataItemLaboratPolisi>? = null,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: Boolean? = null
)
