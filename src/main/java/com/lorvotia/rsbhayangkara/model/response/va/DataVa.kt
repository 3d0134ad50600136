/*
 * Holds one record from a JSON reply as a Gson-mapped data class, which ResponseVa nests under its
 * data key.
 */
package com.lorvotia.rsbhayangkara.model.response.va

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String defaulting to null, so an absent key leaves null and Amount is
 * never parsed as a number; the key statusBayar maps to status.
 */
data class DataVa(

    @SerializedName("institutionCode")
    val institutionCode: String? = null,

    @SerializedName("BrivaNo")
    val brivaNo: String? = null,

    @SerializedName("CustCode")
    val custCode: String? = null,

    @SerializedName("Nama")
    val nama: String? = null,

    @SerializedName("Amount")
    val amount: String? = null,

    @SerializedName("Keterangan")
    val keterangan: String? = null,

    @SerializedName("statusBayar")
    val status: String? = null,

    @SerializedName("expiredDate")
    val expiredDate: String? = null,

    @SerializedName("lastUpdate")
    val lastUpdate: String? = null,

    @SerializedName("virtual_account_pasien")
    val virtualAccountPasien: String? = null
)
