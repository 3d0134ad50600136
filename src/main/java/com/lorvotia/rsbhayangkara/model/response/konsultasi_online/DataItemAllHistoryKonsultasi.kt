/*
 * Holds one history entry as Gson decodes it; all twenty fields are nullable Strings defaulting to
 * null. Property names mostly copy the JSON keys in upper case, with underscores dropped in some
 * (ORDERID for ORDER_ID) and kept in others (VA_NUMBER).
 */
package com.lorvotia.rsbhayangkara.model.response.konsultasi_online

import com.google.gson.annotations.SerializedName

/**
 * namaPoli and JamKonsultasi use other casing, and the payment_code and store keys are lower case,
 * so code must use each property name exactly as declared.
 */
data class DataItemAllHistoryKonsultasi(
    @SerializedName("NAMA_DOKTER")
    val NAMADOKTER: String? = null,
    @SerializedName("NAMA_POLI")
    val namaPoli: String? = null,
    @SerializedName("TRANSACTION_TIME")
    val TRANSACTIONTIME: String? = null,
    @SerializedName("TRANSACTION_STATUS")
    val TRANSACTIONSTATUS: String? = null,
    @SerializedName("CALL_STATUS")
    val CALLSTATUS: String? = null,
    @SerializedName("ORDER_ID")
    val ORDERID: String? = null,
    @SerializedName("EXPIRED_TIME")
    val EXPIRED_TIME: String? = null,
    @SerializedName("TANGGAL_PRAKTEK")
    val TANGGALPRAKTEK: String? = null,
    @SerializedName("JADWAL_PRAKTEK")
    val JADWALPRAKTEK: String? = null,
    @SerializedName("GROSS_AMOUNT")
    val GROSSAMOUNT: String? = null,
    @SerializedName("BANK")
    val BANK: String? = null,
    @SerializedName("VA_NUMBER")
    val VA_NUMBER: String? = null,
    @SerializedName("BILL_KEY")
    val BILL_KEY: String? = null,
    @SerializedName("BILLER_CODE")
    val BILLER_CODE: String? = null,
    @SerializedName("payment_code")
    val payment_code: String? = null,
    @SerializedName("store")
    val store: String? = null,
    @SerializedName("ID")
    val ID: String? = null,
    @SerializedName("PAYMENT_TYPE")
    val PAYMENTTYPE: String? = null,
    @SerializedName("JAM_KONSULTASI")
    val JamKonsultasi: String? = null,
    @SerializedName("FRAUD_STATUS")
    val FRAUDSTATUS: String? = null
)
