/*
 * Lookup entry in which the snake_case key posisi_keluarga maps to a camelCase property.
 */
package com.lorvotia.rsbhayangkara.model.response_selft.response_list_data

import com.google.gson.annotations.SerializedName

data class DataItemPosisiKeluarga(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("posisi_keluarga")
    val posisiKeluarga: String? = null
)
