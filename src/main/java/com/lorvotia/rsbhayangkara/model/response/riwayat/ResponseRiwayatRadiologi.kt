/*
 * Radiology history envelope listing DataItemRiwayatRadio entries. A missing message key leaves
 * the empty default in place.
 */
package com.lorvotia.rsbhayangkara.model.response.riwayat

import com.google.gson.annotations.SerializedName

data class ResponseRiwayatRadiologi(
    @SerializedName("data")
    val data: List<DataItemRiwayatRadio>? = null,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: Boolean? = null
)
