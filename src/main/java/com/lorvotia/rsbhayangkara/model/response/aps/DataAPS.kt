/*
 * Holds one record of a JSON response, with Gson reading each upper-case key named in
 * @SerializedName into the matching camel-case property.
 */
package com.lorvotia.rsbhayangkara.model.response.aps

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String defaulting to null, so a missing key leaves null.
 * Numeric-looking values such as TOTAL and BOBOT stay text, and callers must parse them.
 */
data class DataAPS(

    @SerializedName("ID_TARIF")
    val idTarif : String? = null,

    @SerializedName("ID_INDUK_TARIF")
    val idIndukTarif : String? = null,

    @SerializedName("ID_LAYANAN")
    val idLayanan : String? = null,

    @SerializedName("LAYANAN")
    val layanan : String? = null,

    @SerializedName("BOBOT")
    val bobot : String? = null,

    @SerializedName("ID_INSTALASI")
    val idInstalasi : String? = null,

    @SerializedName("ID_UNIT")
    val idUnit : String? = null,

    @SerializedName("TOTAL")
    val total : String? = null,

    @SerializedName("KELAS")
    val kelas : String? = null,

    @SerializedName("SPESIALISASI")
    val spesialisasi : String? = null,

    @SerializedName("PROFESI")
    val profesi : String? = null,

    @SerializedName("KATEGORI")
    val kategori : String? = null,

    @SerializedName("FLAG_GENOSE")
    val flagGenose : String? = null
)
