/*
 * One screening category, pairing a string ID with its KATEGORI label.
 */
package com.lorvotia.rsbhayangkara.model.response.screening_covid

import com.google.gson.annotations.SerializedName

data class KategoriScreening(
    @SerializedName("ID")
    val id: String? = null,
    @SerializedName("KATEGORI")
    val kategori: String? = null
)
