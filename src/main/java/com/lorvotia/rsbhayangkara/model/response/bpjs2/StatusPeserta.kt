/*
 * Holds only the keterangan string from the statusPeserta object.
 */
package com.lorvotia.rsbhayangkara.model.response.bpjs2

import com.google.gson.annotations.SerializedName

data class StatusPeserta(
    @SerializedName("keterangan")
    val keterangan: String? = null
)
