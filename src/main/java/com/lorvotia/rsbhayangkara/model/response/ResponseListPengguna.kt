/*
 * Envelope whose data entries reuse the Login type from the login package, with message and status
 * alongside.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName
import com.lorvotia.rsbhayangkara.model.response.login.Login

data class ResponseListPengguna(
    @SerializedName("data")
    val data: List<Login>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
