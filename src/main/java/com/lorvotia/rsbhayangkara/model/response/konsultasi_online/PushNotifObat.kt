/*
 * Push payload with a title, a message and a nested content block carrying BIAYA and ID_PENJUALAN
 * as strings. Each level may be null.
 */
package com.lorvotia.rsbhayangkara.model.response.konsultasi_online

import com.google.gson.annotations.SerializedName

data class PushNotifObat(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("content")
    val content: Content? = null
) {
    data class Content(
        @SerializedName("BIAYA")
        val BIAYA: String? = null,
        @SerializedName("ID_PENJUALAN")
        val ID_PENJUALAN: String? = null
    )
}
