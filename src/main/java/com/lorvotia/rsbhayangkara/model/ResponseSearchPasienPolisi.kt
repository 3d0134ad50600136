/*
 * Envelope whose data list may itself hold null DataItemPolisi entries, besides being null as a
 * whole.
 */
package com.lorvotia.rsbhayangkara.model

import com.google.gson.annotations.SerializedName

data class ResponseSearchPasienPolisi(
    @SerializedName("data")
    val data: List<DataItemPolisi?>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
