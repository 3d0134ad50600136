/*
 * Loads ambulance history in two sets, in process and done, from the repository. Each loader
 * reports its own progress, getHistoryProccess on event and getHistoryDone on event2, but both
 * write into the one data field.
 */
package com.lorvotia.rsbhayangkara.view.view_model

import androidx.lifecycle.MutableLiveData

import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.DataItemHistoryAmbulance
import com.lorvotia.rsbhayangkara.repository.HistoryAmbulanceRepository

class HistoryAmbulanceViewModel(private val repository: HistoryAmbulanceRepository) : BaseViewModel() {
    val data = MutableLiveData<List<DataItemHistoryAmbulance?>>()

    fun getHistoryProccess() {
        event.value = Events(isLoading = true,message = "Mengambil data...")
        launch {
            repository.historyProccess{ success ,message ,data_ ->
                event.value = Events(isLoading = false,isSuccess = success, message = message)
                if (data_ != null)
                    data.value = data_
            }
        }
    }

    fun getHistoryDone() {
        event2.value = Events(isLoading = true,message = "Mengambil data...")
        launch {
            repository.historyDone{ success ,message ,data_ ->
                event2.value = Events(isLoading = false,isSuccess = success, message = message)
                if (data_ != null)
                    // Both loaders share data, so running them together leaves whichever answer
                    // arrives last. A null result keeps the previous list.
                    data.value = data_
            }
        }
    }

}
