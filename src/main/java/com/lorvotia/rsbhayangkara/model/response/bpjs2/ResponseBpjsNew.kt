/*
 * Envelope with a single Data wrapper, not a list like ResponseBpjsList.
 */
package com.lorvotia.rsbhayangkara.model.response.bpjs2

import com.google.gson.annotations.SerializedName

data class ResponseBpjsNew(
    @SerializedName("data")
    val data: Data? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
