/*
 * A delivery address with coordinates that arrive as strings, so they must be parsed before any
 * numeric use.
 */
package com.lorvotia.rsbhayangkara.model.response.konsultasi_online

import com.google.gson.annotations.SerializedName

data class DetailAlamatPengantaran(
    @SerializedName("alamat")
    val alamat: String? = null,
    @SerializedName("latitude")
    val latitude: String? = null,
    @SerializedName("longitude")
    val longitude: String? = null
)
