/*
 * Laboratory history envelope. An explicit JSON null still lands in the non-null message field,
 * because Gson sets fields reflectively.
 */
package com.lorvotia.rsbhayangkara.model.response.riwayat

import com.google.gson.annotations.SerializedName

data class ResponseRiwayatLaboratorium(
    @SerializedName("data")
    val data: List<DataItemRiwayatLab>? = null,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: Boolean? = null
)
