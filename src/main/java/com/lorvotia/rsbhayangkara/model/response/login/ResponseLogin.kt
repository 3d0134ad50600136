/*
 * Login envelope whose data is a list of Login records, not a single object. Status and message
 * may be null.
 */
package com.lorvotia.rsbhayangkara.model.response.login

import com.google.gson.annotations.SerializedName

data class ResponseLogin(
    @SerializedName("data")
    val data: List<Login>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
