/*
 * Entry of ResponseFasilitas with three nullable strings read from upper-case keys; FOTO is kept
 * exactly as sent.
 */
package com.lorvotia.rsbhayangkara.model.response.fasilitas

import com.google.gson.annotations.SerializedName

data class DataItemFasilitas(
    @SerializedName("NAMA_FASILITAS")
    val namaFasilitas: String? = null,
    @SerializedName("KETERANGAN")
    val keterangan: String? = null,
    @SerializedName("FOTO")
    val foto: String? = null
)
