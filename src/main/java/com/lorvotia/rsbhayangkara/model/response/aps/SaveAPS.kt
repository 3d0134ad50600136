/*
 * Single-field entry of ResponseSaveAPS, read from the ID_VISIT key.
 */
package com.lorvotia.rsbhayangkara.model.response.aps

import com.google.gson.annotations.SerializedName

data class SaveAPS(
    @SerializedName("ID_VISIT")
    val idVisit: String? = null
)
