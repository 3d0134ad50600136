/*
 * Medicine history envelope. The empty message default applies only when the key is missing.
 */
package com.lorvotia.rsbhayangkara.model.response.riwayat

import com.google.gson.annotations.SerializedName

data class ResponseRiwayatObat(
    @SerializedName("data")
    val data: List<DataItemObat>? = null,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: Boolean? = null
)
