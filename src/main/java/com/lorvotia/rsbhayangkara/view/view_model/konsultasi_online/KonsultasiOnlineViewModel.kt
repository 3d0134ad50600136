/*
 * Loads a ResponseKonsultasiOnline for an id. It posts a pending Events on the inherited event
 * first. The repository callback then stores the response in dataOrder before posting a completion
 * Events with the success flag and message.
 */
package com.lorvotia.rsbhayangkara.view.view_model.konsultasi_online

import android.util.Log
import androidx.lifecycle.MutableLiveData

import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseKonsultasiOnline
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.KonsultasiOnlineRepository

class KonsultasiOnlineViewModel(private val repository: KonsultasiOnlineRepository):BaseViewModel() {

    val dataOrder = MutableLiveData<ResponseKonsultasiOnline>()

    fun cekOrder(id: String) {
        event.value = Events(true, null, "Mengambil data...")
        launch {
            repository.cekOrder(id) { success, msg, data ->
                Log.i("autolog","datas: $data")
                // Assigned before the completion event is posted, so code reacting to that event
                // already finds the new response in dataOrder.
                dataOrder.value = data
                event.value = Events(false, success, msg)

            }
        }
    }

}
