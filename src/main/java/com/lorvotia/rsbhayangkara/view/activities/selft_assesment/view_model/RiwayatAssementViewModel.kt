/*
 * Loads six kinds of history records from the repository and exposes each as a LiveData list for
 * the screen to observe. Each fetch method follows the same order: set a loading Events value,
 * launch the repository call, and in its callback clear the loading flag with the returned next
 * and message, then publish the list if a response came back. Lab results report through event,
 * radiology through event2, and the remaining four calls share event4.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model

import androidx.lifecycle.MutableLiveData
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.DataItemLaboratPolisi
import com.lorvotia.rsbhayangkara.model.response.DataItemObatPolisi
import com.lorvotia.rsbhayangkara.model.response.DataItemRadilogiPolisi
import com.lorvotia.rsbhayangkara.model.response.riwayat.DataItemObat
import com.lorvotia.rsbhayangkara.model.response.riwayat.DataItemRiwayatLab
import com.lorvotia.rsbhayangkara.model.response.riwayat.DataItemRiwayatRadio
import com.lorvotia.rsbhayangkara.repository.RiwayatAssesmentRepository

class RiwayatAssementViewModel(
    private val repository: RiwayatAssesmentRepository
): BaseViewModel() {
    /**
     * Each list is written by exactly one fetch method below and keeps its previous value until a
     * later response replaces it.
     */
    val dataLab = MutableLiveData<List<DataItemRiwayatLab>>()
    val dataRadio = MutableLiveData<List<DataItemRiwayatRadio>>()
    val dataObat = MutableLiveData<List<DataItemObat>>()
    val radiologiPolisi = MutableLiveData<List<DataItemRadilogiPolisi>>()
    val obatPolisi = MutableLiveData<List<DataItemObatPolisi>>()
    val laboratoriumPolisi = MutableLiveData<List<DataItemLaboratPolisi>>()

    /**
     * Passes param to the repository and reports progress on event; an observer sees loading true
     * first, then false with the repository's message.
     */
    fun getDataLab(param: String) {
        event.value = Events(true, null, "Mengambil data")
        launch {
            // The callback writes LiveData through value, which must happen on the main thread.
            repository.getData(param) { next, message, data ->
                event.value = Events(false, next, message)
                // A null response leaves dataLab unchanged, while a response whose data field is
                // null sets dataLab to null.
                data?.let { dataLab.value = data.data?.toMutableList() }
            }
        }
    }

    /**
     * Uses event2, so radiology progress can be observed separately from lab progress.
     */
    fun getDataRadio(param: String) {
        event2.value = Events(true, null, "Mengambil data")
        launch {
            repository.getDataRadiologi(param) { next, message, data ->
                event2.value = Events(false, next, message)
                data?.let { dataRadio.value = data.data?.toMutableList() }
            }
        }
    }

    /**
     * getDataObat and the three police-record methods all write event4, so their loading and
     * result states overwrite each other when calls overlap.
     */
    fun getDataObat(param: String) {
        event4.value = Events(true, null, "Mengambil data")
        launch {
            repository.getDataObat(param) { next, message, data ->
                event4.value = Events(false, next, message)
                data?.let { dataObat.value = data.data?.toMutableList() }
            }
        }
    }

    fun getDataRadiologiPolisi(param: String) {
        event4.value = Events(true, null, "Mengambil data")
        launch {
            repository.getDataRadiologiPolisi(param) { next, message, data ->
                event4.value = Events(false, next, message)
                data?.let { radiologiPolisi.value = data.data?.toMutableList() }
            }
        }
    }

    fun getDataObatPolisi(param: String) {
        event4.value = Events(true, null, "Mengambil data")
        launch {
            repository.getDataObatPolisi(param) { next, message, data ->
                event4.value = Events(false, next, message)
                data?.let { obatPolisi.value = data.data?.toMutableList() }
            }
        }
    }

    fun getDataLaboratPolisi(param: String) {
        event4.value = Events(true, null, "Mengambil data")
        launch {
            repository.getDataLabPolisi(param) { next, message, data ->
                event4.value = Events(false, next, message)
                data?.let { laboratoriumPolisi.value = data.data?.toMutableList() }
            }
        }
    }
}
