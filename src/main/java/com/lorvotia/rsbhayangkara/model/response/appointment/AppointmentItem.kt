/*
 * AppointmentItem is another name for ListAppointmentItemB; both refer to one type.
 */
package com.lorvotia.rsbhayangkara.model.response.appointment

import com.lorvotia.rsbhayangkara.model.response.list_appointment.ListAppointmentItemB

typealias AppointmentItem = ListAppointmentItemB
