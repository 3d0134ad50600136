/*
 * Gson fills these three nullable fields from the JSON keys data, message and status; any absent
 * key stays null.
 */
package com.lorvotia.rsbhayangkara.model.response.no_appointment

import com.google.gson.annotations.SerializedName

data class NoAppointment(

    @field:SerializedName("data")
    val data: String? = null,

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("status")
    val status: Boolean? = null
)
