/*
 * Gson fills each entry from JSON through the upper-case keys named in its annotations.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * UPDATED_AT is typed Any, so any JSON value fits, and DETAIL maps to a list of nullable strings.
 */
data class FASILITASRIItem(
    @SerializedName("BANGSAL")
    val bANGSAL: String? = null,
    @SerializedName("CREATED_AT")
    val cREATEDAT: String? = null,
    @SerializedName("KELAS")
    val kELAS: String? = null,
    @SerializedName("UPDATED_AT")
    val uPDATEDAT: Any? = null,
    @SerializedName("ID")
    val iD: String? = null,
    @SerializedName("KETERANGAN")
    val kETERANGAN: String? = null,
    @SerializedName("DETAIL")
    val dETAIL: List<String?>? = null
)
