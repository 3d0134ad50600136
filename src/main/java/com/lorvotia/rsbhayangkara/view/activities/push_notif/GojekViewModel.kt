/*
 * Fetches an Instant for a destination string through GojekRepository and reports progress on
 * event, starting with no message text. A non-null result is published to data; a null result
 * keeps the previous value.
 */
package com.lorvotia.rsbhayangkara.view.activities.push_notif

import androidx.lifecycle.MutableLiveData
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.Instant
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.GojekRepository

class GojekViewModel(private val repository: GojekRepository) : BaseViewModel() {
    val data = MutableLiveData<Instant>()

    fun getData(destination: String){
        event.value = Events(true, null, null)
        launch {
            repository.getData(destination) { isSuccess, errorMessage, result ->
                event.value = Events(false, isSuccess, errorMessage)
                result?.let {
                    data.value = it
                }
            }
        }
    }
}
