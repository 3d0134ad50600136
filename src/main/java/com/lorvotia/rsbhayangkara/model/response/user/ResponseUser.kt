/*
 * User envelope that reuses the Login record from the login package, so user and login responses
 * share one item type.
 */
package com.lorvotia.rsbhayangkara.model.response.user

import com.google.gson.annotations.SerializedName
import com.lorvotia.rsbhayangkara.model.response.login.Login

data class ResponseUser(
    @SerializedName("data")
    val data: List<Login>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
