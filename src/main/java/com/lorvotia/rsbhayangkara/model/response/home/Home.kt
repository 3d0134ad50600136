/*
 * Two nullable Int counts, antrian and kamar_kosong; an absent key decodes to null, not zero.
 */
package com.lorvotia.rsbhayangkara.model.response.home

import com.google.gson.annotations.SerializedName

data class Home(
    @SerializedName("antrian")
    val antrian: Int? = null,
    @SerializedName("kamar_kosong")
    val kamarKosong: Int? = null
)
