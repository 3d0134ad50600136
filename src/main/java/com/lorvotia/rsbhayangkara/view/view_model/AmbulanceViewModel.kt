/*
 * Sends ambulance order and cancel requests through the repository, posting a loading Events first
 * and the outcome when the callback fires. Orders report on event and cancellations on event2, so
 * an observer can tell the two apart even when both run.
 */
package com.lorvotia.rsbhayangkara.view.view_model

import com.lorvotia.rsbhayangkara.base.BaseNoKillViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.repository.AmbulanceRepository

import java.util.HashMap

class AmbulanceViewModel(private val repository: AmbulanceRepository) : BaseNoKillViewModel() {

    fun order(param: HashMap<String, String>) {
        event.value = Events(isLoading = true)
        launch {
            repository.order(param){ success, message ,_ ->
                event.value = Events(isLoading = false,isSuccess = success,message = message)
            }
        }
    }

    /**
     * The callback's third value is ignored; only success and message reach the observer.
     */
    fun cancelOrder(noOrder:String, alasan:String) {
        event2.value = Events(isLoading = true)
        launch {
            repository.cancel(noOrder, alasan){ success, message ,_ ->
                event2.value = Events(isLoading = false,isSuccess = success,message = message)
            }
        }
    }

}
