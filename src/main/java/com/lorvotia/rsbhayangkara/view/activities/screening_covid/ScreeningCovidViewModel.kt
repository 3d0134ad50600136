/*
 * Holds the screening screen's state and starts its three repository requests. Each request first
 * posts a starting Events on its own stream: event for questions, event3 for saving and event4 for
 * tujuan. It then calls the repository within launch, passing a callback that posts the final
 * Events and any data back to this view model.
 */
package com.lorvotia.rsbhayangkara.view.activities.screening_covid

import androidx.lifecycle.MutableLiveData

import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.screening_covid.PertanyaanScreeningCovid
import com.lorvotia.rsbhayangkara.repository.ScreeningCovidRepository

class ScreeningCovidViewModel(private val repository: ScreeningCovidRepository) : BaseViewModel() {
    /**
     * Filled by ScreeningCovidGetDataCallback, and only when the repository returns non-null data.
     */
    val dataPertanyaan = MutableLiveData<List<PertanyaanScreeningCovid>>()
    /**
     * Filled by ScreeningCovidGetTujuanCallback, and only when the repository returns non-null
     * data.
     */
    val dataTujuan = MutableLiveData<List<String>>()

    fun getData() {
        event.value = Events(true, null, "Mengambil data...")
        launch {
            repository.getPertanyaan(
                    ScreeningCovidGetDataCallback(
                            this
                    )
            )
        }

    }

    fun save(param: HashMap<String, String>) {
        // The starting event is set before launch so that observers see it before the callback's
        // final event.
        event3.value = Events(true, null, "Mengirim data...")
        launch {
            repository.saveScreening(
                    param,
                    ScreeningCovidSaveCallback(
                            this
                    )
            )
        }

    }
    fun getTujuan(){
        event4.value = Events(true, null, "Mengirim data...")
        launch {
            repository.getTujuan(
                    ScreeningCovidGetTujuanCallback(
                            this
                    )
            )
        }
    }
}
