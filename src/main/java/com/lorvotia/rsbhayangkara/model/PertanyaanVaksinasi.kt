/*
 * Carries answers to numbered vaccination screening questions, bound by Gson from the keys nomer_1
 * to nomer_7 and nomer_71 to nomer_75, plus a status flag.
 */
package com.lorvotia.rsbhayangkara.model

import com.google.gson.annotations.SerializedName

/**
 * Answers are nullable Strings, while status is a nullable Boolean, and any key missing from the
 * JSON leaves its field null.
 */
data class PertanyaanVaksinasi(
    @SerializedName("nomer_1")
    val nomer1: String? = null,
    @SerializedName("nomer_2")
    val nomer2: String? = null,
    @SerializedName("nomer_3")
    val nomer3: String? = null,
    @SerializedName("nomer_4")
    val nomer4: String? = null,
    @SerializedName("nomer_5")
    val nomer5: String? = null,
    @SerializedName("nomer_6")
    val nomer6: String? = null,
    @SerializedName("nomer_7")
    val nomer7: String? = null,
    @SerializedName("nomer_71")
    val nomer71: String? = null,
    @SerializedName("nomer_72")
    val nomer72: String? = null,
    @SerializedName("nomer_73")
    val nomer73: String? = null,
    @SerializedName("nomer_74")
    val nomer74: String? = null,
    @SerializedName("nomer_75")
    val nomer75: String? = null,
    @SerializedName("status")
    val status: Boolean? = null,
)
