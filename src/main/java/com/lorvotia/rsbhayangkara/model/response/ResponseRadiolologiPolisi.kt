/*
 * Envelope listing DataItemRadilogiPolisi entries, with a nullable message and status read by
 * Gson.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseRadiolologiPolisi(
    @SerializedName("data")
    val data: List<DataItemRadilogiPolisi>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
