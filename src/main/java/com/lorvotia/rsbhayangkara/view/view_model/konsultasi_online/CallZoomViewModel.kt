/*
 * Feeds consultation history and medicine-delivery data to the screens. Each public method starts
 * one repository call inside BaseViewModel's launch, and that call's callback writes the response
 * into a LiveData the screens observe. Three of the methods also post an Events before the call,
 * built with true, and another in the callback, built with false, the success flag and the server
 * message. historyAktif posts no Events. A null result leaves the LiveData's previous value in
 * place.
 */
package com.lorvotia.rsbhayangkara.view.view_model.konsultasi_online

import androidx.lifecycle.MutableLiveData
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.DataItemAllHistoryKonsultasi
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.DataItemHistoryPengantaranObat
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseDetailPengantaranObat
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.callDetailHistoryPengantaranObat
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.callHistoryAktif
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.callHistoryAll
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.callHistoryPengantaranObat
import com.lorvotia.rsbhayangkara.utils.SingleLiveEvent

/**
 * Built by ViewModelProvider's default factory, so it takes no arguments and calls the top-level
 * functions of CallZoomRepository.
 */
class CallZoomViewModel : BaseViewModel() {
    /**
     * Set only when the response carries data, so a failed or empty call keeps the last list
     * shown.
     */
    val dataHistoryAktif = MutableLiveData<List<DataItemAllHistoryKonsultasi>>()
    val dataHistoryAll = MutableLiveData<MutableList<DataItemAllHistoryKonsultasi>>()
    val dataHistoryPengantaranObat = MutableLiveData<List<DataItemHistoryPengantaranObat>>()
    val dataDetailHistoryPengantaranObat = MutableLiveData<ResponseDetailPengantaranObat>()
    /**
     * Medicine-delivery list and detail each have their own event stream, apart from the inherited
     * event that only historyAll uses, so observers of one screen do not receive another's start
     * and finish signals.
     */
    val eventObat = SingleLiveEvent<Events>()
    val eventDetailObat = SingleLiveEvent<Events>()

    fun historyAktif(id: String) {
        launch {
            callHistoryAktif(id) { _, _, result ->
                result?.data?.let { dataHistoryAktif.value = it }
            }
        }
    }

    fun historyAll(id: String) {
        event.value = Events(true, null)
        launch {
            callHistoryAll(id) { isSuccess, message, result ->
                event.value = Events(false, isSuccess, message)
                // toMutableList hands observers a new list on each response rather than the
                // response's own.
                result?.data?.let { dataHistoryAll.value = it.toMutableList() }
            }
        }
    }

    fun historyPengantaranObat(id: String) {
        eventObat.value = Events(true, null)
        launch {
            callHistoryPengantaranObat(id) { isSuccess, message, result ->
                eventObat.value = Events(false, isSuccess, message)
                result?.data?.let { dataHistoryPengantaranObat.value = it }
            }
        }
    }

    fun detailHistoryPengantaranObat(id: String) {
        eventDetailObat.value = Events(true)
        launch {
            callDetailHistoryPengantaranObat(id) { isSuccess, message, result ->
                eventDetailObat.value = Events(false, isSuccess, message)
                // The whole response is stored, not its data field, and only when the callback
                // gets a non-null one.
                if (result != null) dataDetailHistoryPengantaranObat.value = result
            }
        }
    }
}
