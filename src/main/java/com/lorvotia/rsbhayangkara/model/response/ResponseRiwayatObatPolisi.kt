/*
 * message is non-null with a default, so an absent key leaves the default value.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseRiwayatObatPolisi(
    @SerializedName("data")
    val data: List<DataItemObatPolisi>? = null,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: Boolean? = null
)
