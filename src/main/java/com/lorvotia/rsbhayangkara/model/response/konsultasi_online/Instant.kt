/*
 * Models one option object: two nullable flags, a list of error messages and a nested price. The
 * price total is a string.
 */
package com.lorvotia.rsbhayangkara.model.response.konsultasi_online

import com.google.gson.annotations.SerializedName

data class Instant(
    @SerializedName("active")
    val active: Boolean? = null,
    @SerializedName("serviceable")
    val serviceable: Boolean? = null,
    @SerializedName("errors")
    val errors: List<Error?>? = null,
    @SerializedName("price")
    val price: Price? = null
) {
    data class Error(
        @SerializedName("message")
        val message: String? = null
    )

    data class Price(
        @SerializedName("total_price")
        val totalPrice: String? = null
    )
}
