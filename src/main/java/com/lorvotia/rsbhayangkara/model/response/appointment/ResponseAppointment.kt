/*
 * Envelope whose data entries are AppointmentItem, which is the same type as ListAppointmentItemB.
 */
package com.lorvotia.rsbhayangkara.model.response.appointment

import com.google.gson.annotations.SerializedName

data class ResponseAppointment(
    @SerializedName("data")
    val data: List<AppointmentItem>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
