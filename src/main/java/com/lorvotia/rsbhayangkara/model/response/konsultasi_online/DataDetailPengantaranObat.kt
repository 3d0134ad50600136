/*
 * Holds one order record as Gson decodes it. Upper-case JSON keys such as NO_ORDER and TOTAL_BAYAR
 * map to lower-case properties through SerializedName, so a property can be renamed freely, but
 * each annotation string must match the server's key exactly. All sixteen fields are nullable
 * Strings, so a key missing from the JSON leaves null. Values such as TOTAL_BAYAR arrive as text
 * and must be parsed before any arithmetic.
 */
package com.lorvotia.rsbhayangkara.model.response.konsultasi_online

import com.google.gson.annotations.SerializedName

data class DataDetailPengantaranObat(
    @SerializedName("NO_ORDER")
    val noorder: String? = null,
    @SerializedName("NAMA_DOKTER")
    val namadokter: String? = null,
    @SerializedName("BIAYA_OBAT")
    val biayaobat: String? = null,
    @SerializedName("BIAYA_PENGANTARAN")
    val biayapengantaran: String? = null,
    @SerializedName("TOTAL_BAYAR")
    val totalbayar: String? = null,
    @SerializedName("TANGGAL_PEMESANAN")
    val tanggalpemesanan: String? = null,
    @SerializedName("TRANSACTION_STATUS_MEDICINE")
    val transactionstatusmedicine: String? = null,
    @SerializedName("FRAUD_STATUS_MEDICINE")
    val fraudstatusmedicine: String? = null,
    @SerializedName("STATUS_PENGANTARAN")
    val statuspengantaran: String? = null,
    @SerializedName("VA_NUMBER_MEDICINE")
    val vanumbermedicine: String? = null,
    @SerializedName("BANK_MEDICINE")
    val bankmedicine: String? = null,
    @SerializedName("BILLER_CODE_MEDICINE")
    val billercodemedicine: String? = null,
    @SerializedName("BILL_KEY_MEDICINE")
    val billkeymedicine: String? = null,
    @SerializedName("PAYMENT_CODE_MEDICINE")
    val paymentcodemedicine: String? = null,
    @SerializedName("STORE_MEDICINE")
    val storemedicine: String? = null,
    @SerializedName("PAYMENT_TYPE_MEDICINE")
    val paymenttypemedicine: String? = null
)
