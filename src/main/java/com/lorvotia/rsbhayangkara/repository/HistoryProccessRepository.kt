package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.list_appointment.ListAppointmentItem
import io.reactivex.disposables.Disposable

/**
 * Loads the in-process ("Proses") and registered ("Daftar") appointments of the user held in the
 * session.
 */
interface HistoryProccessRepository {
    fun getData(onResult: (Boolean?, String?, List<ListAppointmentItem>?) -> Unit): Disposable
    fun getDataDaftar(onResult: (Boolean?, String?, List<ListAppointmentItem>?) -> Unit): Disposable
}
