/*
 * Gson model with one nullable version string, null when absent.
 */
package com.lorvotia.rsbhayangkara.model

import com.google.gson.annotations.SerializedName

data class DataAppVersion(
    @SerializedName("version")
    val version: String? = null
)
