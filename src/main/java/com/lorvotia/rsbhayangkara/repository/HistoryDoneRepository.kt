package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.list_appointment.ListAppointmentItem
import io.reactivex.disposables.Disposable

/**
 * Loads the done and cancelled appointments of the user held in the session.
 */
interface HistoryDoneRepository {
    fun getData(onResult: (Boolean?, String?, List<ListAppointmentItem>?) -> Unit): Disposable
}
