/*
 * Gson fills these two nullable strings from matching JSON keys; absent keys stay null.
 */
package com.lorvotia.rsbhayangkara.model.response.bpjs2

import com.google.gson.annotations.SerializedName

data class Umur(
    @SerializedName("umurSekarang")
    val umurSekarang: String? = null,
    @SerializedName("umurSaatPelayanan")
    val umurSaatPelayanan: String? = null
)
