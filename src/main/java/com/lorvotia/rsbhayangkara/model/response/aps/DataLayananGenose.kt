/*
 * Maps one entry of the LAYANAN array in DataGenose, with every value a nullable String defaulting
 * to null.
 */
package com.lorvotia.rsbhayangkara.model.response.aps

import com.google.gson.annotations.SerializedName

data class DataLayananGenose(

    @SerializedName("LAYANAN")
    val layanan : String? = null,

    @SerializedName("ID_DETAIL_BILLING")
    val idDetailBilling : String? = null,

    @SerializedName("TOTAL")
    val total : String? = null

)
