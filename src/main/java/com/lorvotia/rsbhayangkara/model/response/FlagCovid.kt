/*
 * Gson reads the JSON key status_flag into the nullable status property.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class FlagCovid(
    @SerializedName("status_flag")
    val status: String? = null
)
