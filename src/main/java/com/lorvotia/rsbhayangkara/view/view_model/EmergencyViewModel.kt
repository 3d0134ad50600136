/*
 * Sends emergency and home care requests through the repository. Each posts a loading Events on
 * event and then the outcome on the same event, so one observer sees both flows. Only emergency
 * fills data; homeCare reports status alone.
 */
package com.lorvotia.rsbhayangkara.view.view_model

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.DataItemEmergency
import com.lorvotia.rsbhayangkara.repository.EmergencyRepository

import java.util.HashMap

class EmergencyViewModel(private val repository: EmergencyRepository) : BaseViewModel() {

    val data = MutableLiveData<List<DataItemEmergency?>>()

    fun emergency(param: HashMap<String, String>) {
        event.value = Events(isLoading = true)
        launch {
            repository.getData(param){ success, message ,datas ->
                Log.i("autolog","datas: ${Gson().toJson(datas)}")
                event.value = Events(isLoading = false,isSuccess = success,message = message)
                // The response and its list must both be non-null before data is replaced, so the
                // !! below cannot throw.
                if (datas!= null && datas.data != null)
                    data.value = datas.data!!
            }
        }
    }

    fun homeCare(param: HashMap<String, String>) {
        event.value = Events(isLoading = true)
        launch {
            repository.getDataHomeCare(param){ success, message ,datas ->
                Log.i("autolog","datas: ${Gson().toJson(datas)}")
                event.value = Events(isLoading = false,isSuccess = success,message = message)
            }
        }
    }
}
