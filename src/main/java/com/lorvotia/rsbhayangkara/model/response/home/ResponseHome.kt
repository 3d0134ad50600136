/*
 * Envelope with a single Home object holding two counts, plus message and status.
 */
package com.lorvotia.rsbhayangkara.model.response.home

import com.google.gson.annotations.SerializedName

data class ResponseHome(
    @SerializedName("data")
    val data: Home? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
