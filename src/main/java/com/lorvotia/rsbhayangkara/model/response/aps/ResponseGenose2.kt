/*
 * Envelope with a single DataGenose object as data, not a list like ResponseGenose.
 */
package com.lorvotia.rsbhayangkara.model.response.aps

import com.google.gson.annotations.SerializedName

data class ResponseGenose2(
    @SerializedName("data")
    val data: DataGenose? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
