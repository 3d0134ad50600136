/*
 * Maps a login payload whose JSON keys are all upper case onto nullable String properties through
 * Gson's @SerializedName.
 */
package com.lorvotia.rsbhayangkara.model.response.login

import com.google.gson.annotations.SerializedName

/**
 * Unlike LoginBak, NO_RM is typed String? here. Every property defaults to null, so a key missing
 * from the JSON stays null.
 */
data class Logins(
    @SerializedName("NAMA")
    val nAMA: String? = null,

    @SerializedName("PASSWORD")
    val pASSWORD: String? = null,

    @SerializedName("NO_TELP")
    val nOTELP: String? = null,

    @SerializedName("SEX")
    val sEX: String? = null,

    @SerializedName("USERNAME")
    val uSERNAME: String? = null,

    @SerializedName("ID")
    val iD: String? = null,

    @SerializedName("EMAIL")
    val eMAIL: String? = null,

    @SerializedName("NO_RM")
    val nO_RM: String? = null,

    @SerializedName("NO_KTP")
    val nO_KTP: String? = null,

    @SerializedName("NO_BPJS")
    val nO_BPJS: String? = null,

    @SerializedName("ALAMAT_JALAN")
    val ALAMAT_JALAN: String? = null,

    @SerializedName("ID_PENDUDUK")
    val ID_PENDUDUK: String? = null
)
