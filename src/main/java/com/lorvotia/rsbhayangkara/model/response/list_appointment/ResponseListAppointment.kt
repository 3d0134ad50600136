/*
 * Wraps an appointment-list reply: a status flag, a message and a nullable list of
 * ListAppointmentItem entries.
 */
package com.lorvotia.rsbhayangkara.model.response.list_appointment

import com.google.gson.annotations.SerializedName

data class ResponseListAppointment(
    @SerializedName("data")
    val data: List<ListAppointmentItem>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
