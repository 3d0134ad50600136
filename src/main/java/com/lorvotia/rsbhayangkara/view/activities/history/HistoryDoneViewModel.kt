/*
 * Loads the finished-appointment history from HistoryDoneRepository and exposes it as LiveData,
 * reporting progress and outcome through the inherited event.
 */
package com.lorvotia.rsbhayangkara.view.activities.history

import androidx.lifecycle.MutableLiveData
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.list_appointment.ListAppointmentItem
import com.lorvotia.rsbhayangkara.repository.HistoryDoneRepository

class HistoryDoneViewModel(
    private val repository: HistoryDoneRepository
) : BaseViewModel() {
    val data = MutableLiveData<List<ListAppointmentItem>>()

    fun getHistory() {

        event.value = Events(true, null, "Mengambil data...")
        launch {
            // The result event is posted before data, and data is left unchanged when the response
            // is null.
            repository.getData { isSuccess, message, response ->
                event.value = Events(false, isSuccess, message)
                if (response != null) {
                    data.value = response
                }
            }
        }
    }
}
