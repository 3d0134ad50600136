/*
 * Holds one radiology photo entry parsed by Gson, pairing the JSON keys NAMA_FOTO and NAMA_FILE;
 * either key may be absent, leaving null.
 */
package com.lorvotia.rsbhayangkara.model.response.riwayat

import com.google.gson.annotations.SerializedName

data class DETAILFOTORADIOLOGIItem(
    @SerializedName("NAMA_FOTO")
    val nAMAFOTO: String? = null,
    @SerializedName("NAMA_FILE")
    val nAMAFILE: String? = null
)
