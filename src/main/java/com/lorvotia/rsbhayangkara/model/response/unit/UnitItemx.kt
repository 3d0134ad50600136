/*
 * Gson model of a unit entry read from lowercase snake_case JSON keys.
 */
package com.lorvotia.rsbhayangkara.model.response.unit

import com.google.gson.annotations.SerializedName

/**
 * Keys such as "id_bed" and "id_unit" map onto camelCase properties through SerializedName. Each
 * value is a nullable String that stays null when its key is absent.
 */
data class UnitItemx(
    @field:SerializedName("unit")
    val unit: String? = null,

    @field:SerializedName("nama")
    val nama: String? = null,

    @field:SerializedName("id_bed")
    val idBed: String? = null,

    @field:SerializedName("kelas")
    val kelas: String? = null,

    @field:SerializedName("id_kelas")
    val idKelas: String? = null,

    @field:SerializedName("id_unit")
    val idUnit: String? = null,

    @field:SerializedName("status")
    val status: String? = null
)
