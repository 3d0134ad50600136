/*
 * Models one billing line for Gson, with @SerializedName tying each property to its JSON key and
 * keeping price and count values as strings.
 */
package com.lorvotia.rsbhayangkara.model.response.aps

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, so absent keys stay null; only keberangkatan, bound to
 * kategori_keberangkatan, can be reassigned.
 */
data class APSSendItem(
    @SerializedName("layanan")
    val layanan: String? = null,

    @SerializedName("induk_tarif")
    val indukTarif: String? = null,

    @SerializedName("harga")
    val harga: String? = null,

    @SerializedName("frekuensi")
    val frekuensi: String? = null,

    @SerializedName("total")
    val total: String? = null,

    @SerializedName("nakes1")
    val nakes1: String? = null,

    @SerializedName("nakes2")
    val nakes2: String? = null,

    @SerializedName("nakes3")
    val nakes3: String? = null,

    @SerializedName("kategori_keberangkatan")
    var keberangkatan: String? = null,
)
