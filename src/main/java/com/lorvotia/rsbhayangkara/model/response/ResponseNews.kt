/*
 * Envelope listing NewsItem entries, plus message and status, all nullable.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseNews(
    @SerializedName("data")
    val data: List<NewsItem>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
