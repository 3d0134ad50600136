/*
 * Wraps the family member calls to DataKeluargaRepository. Listing, inserting, updating and
 * deleting each set a loading Events, run the repository call inside launch, and set the outcome
 * Events from the callback's isSuccess and message. Each kind of call reports on a chosen event
 * field: getListKeluarga and update share event, insertData uses event4, and hapusKeluarga uses
 * event2. Observers can therefore follow an insert or a delete apart from a list or an update.
 * Only getListKeluarga keeps returned data, which it puts in data.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.model.response_selft.DataItemListKeluarga
import com.lorvotia.rsbhayangkara.repository.selft_repository.DataKeluargaRepository

class DataKeluargaViewModel(private val repository: DataKeluargaRepository, private val sessionPref: SessionPref) : BaseViewModel() {

    /**
     * Replaced only when a list response is non-null, and set to null when that response has no
     * data.
     */
    val data = MutableLiveData<MutableList<DataItemListKeluarga>?>()

    fun getListKeluarga(param: HashMap<String, String>) {
        // isSuccess is set to null here, so observers see no result from an earlier call while
        // this one is loading.
        event.value = Events(isLoading = true, isSuccess = null)
        launch {
            repository.getDataKeluarga(param) { isSuccess, message, response ->
                Log.i("autolog", "data Audit: ${Gson().toJson(response)}")
                event.value = Events(isLoading = false, isSuccess = isSuccess, message = message)
                if (response != null) {
                    data.value = response.data?.toMutableList()
                }
            }
        }
    }

    fun insertData(param: HashMap<String, String>){
        event4.value = Events(isLoading = true)
        launch {
            repository.insertDataKeluarga(param){ isSuccess, message, response->
                Log.i("autolog", "data Audit: ${Gson().toJson(response)}")
                event4.value = Events(isLoading = false, isSuccess = isSuccess, message = message)
            }
        }
    }

    /**
     * Shares event with getListKeluarga, so an observer of event cannot tell an update result from
     * a list result by the field alone.
     */
    fun update(param: HashMap<String, String>) {
        event.value = Events(isLoading = true)
        launch {
            repository.updateKeluarga(param) {isSuccess, message, response ->
                Log.i("autolog", "datas: ${Gson().toJson(response)}")
                event.value = Events(
                    isLoading = false,
                    isSuccess = isSuccess,
                    message = message
                )
            }
        }

    }

    fun hapusKeluarga(param: HashMap<String, String>) {
        event2.value = Events(isLoading = true)
        launch {
            repository.hapusKeluarga(param) { isSuccess, message, response ->
                Log.i("autolog", "datas: ${Gson().toJson(response)}")
                event2.value = Events(
                    isLoading = false,
                    isSuccess = isSuccess,
                    message = message
                )
            }
        }

    }
}
