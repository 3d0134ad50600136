/*
 * Gson model of one unit entry whose uppercase JSON keys map onto nullable String properties.
 */
package com.lorvotia.rsbhayangkara.model.response.unit

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName key, not the property name, decides the mapping; "UNIT" fills nAMAUNIT and
 * "ID" fills iD. Any missing key leaves its property null.
 */
data class UnitItem(

    @field:SerializedName("NAMA")
    val NAMA: String? = null,

    @field:SerializedName("ID_KELAS")
    val ID_KELAS: String? = null,

    @field:SerializedName("ID_UNIT")
    val ID_UNIT: String? = null,

    @field:SerializedName("STATUS")
    val STATUS: String? = null,

    @field:SerializedName("KELAS")
    val KELAS: String? = null,

    @field:SerializedName("ID")
    val iD: String? = null,

    @field:SerializedName("UNIT")
    val nAMAUNIT: String? = null
)
