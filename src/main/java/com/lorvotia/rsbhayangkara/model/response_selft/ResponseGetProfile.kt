/*
 * Profile envelope holding a list of DataItemProfile. The message falls back to empty only when
 * its key is absent.
 */
package com.lorvotia.rsbhayangkara.model.response_selft

import com.google.gson.annotations.SerializedName

data class ResponseGetProfile(
    @SerializedName("data")
    val data: List<DataItemProfile>? = null,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: Boolean? = null
)
