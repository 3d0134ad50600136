/*
 * Wraps the nested peserta object, which is null when the key is absent.
 */
package com.lorvotia.rsbhayangkara.model.response.bpjs2

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("peserta")
    val peserta: Peserta? = null
)
