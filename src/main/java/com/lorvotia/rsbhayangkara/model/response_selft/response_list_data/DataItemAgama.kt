/*
 * Lookup entry pairing a string id with its agama label; both JSON keys are lowercase.
 */
package com.lorvotia.rsbhayangkara.model.response_selft.response_list_data

import com.google.gson.annotations.SerializedName

data class DataItemAgama(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("agama")
    val agama: String? = null
)
