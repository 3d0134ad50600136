/*
 * Lookup entry pairing a string id with its jabatan label.
 */
package com.lorvotia.rsbhayangkara.model.response_selft.response_list_data

import com.google.gson.annotations.SerializedName

data class DataItemJabatan(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("jabatan")
    val jabatan: String? = null
)
