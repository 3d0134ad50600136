/*
 * Wraps an app version reply, pairing a DataAppVersion payload with message and status.
 */
package com.lorvotia.rsbhayangkara.model

import com.google.gson.annotations.SerializedName

data class ResponseAppVersion(
    @SerializedName("data")
    val data: DataAppVersion? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
