/*
 * One history row holding its own ID, the linked diagnosis ID and text, and the examination date,
 * all as nullable strings.
 */
package com.lorvotia.rsbhayangkara.model.response_selft

import com.google.gson.annotations.SerializedName

data class DataItemRiwayat(
    @SerializedName("ID")
    val id: String? = null,
    @SerializedName("ID_DIAGNOSA")
    val idDiagnosa: String? = null,
    @SerializedName("DIAGNOSA")
    val diagnosa: String? = null,
    @SerializedName("TGL_PEMERIKSAAN")
    val tglPemeriksaan: String? = null
)
