/*
 * Top-level wrapper whose only content is the nested Instant object, which is null if the key is
 * missing.
 */
package com.lorvotia.rsbhayangkara.model.response.konsultasi_online

import com.google.gson.annotations.SerializedName

data class ResponseGojek(
    @SerializedName("instant")
    val instant: Instant? = null
)
