/*
 * Fetches doctor schedules from the repository, exposes them through data and reports progress on
 * the inherited event. Each fetch first sets a loading event, then calls the repository inside
 * launch. The repository's callback posts a finished event with its flag and message, and replaces
 * data only when the list is non-null.
 */
package com.lorvotia.rsbhayangkara.view.activities.jadwal_dokter

import androidx.lifecycle.MutableLiveData

import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.JadwalDokterItem
import com.lorvotia.rsbhayangkara.repository.JadwalDokterRepository

class JadwalDokterViewModel(private val repository: JadwalDokterRepository) : BaseViewModel() {

    /**
     * A null list from the repository leaves the previous value here unchanged.
     */
    val data = MutableLiveData<List<JadwalDokterItem>>()

    fun getJadwalDokterZoom() {
        event.value = Events(true, null, "Mengambil data...")
        launch {
            repository.getDokterZoom { b, s, list ->
                event.value = Events(false, b, s)

                if (list != null) {
                    data.value = list
                }
            }
        }
    }

    /**
     * hari is the day number as text, for example "3" for the third day.
     */
    fun getJadwal(hari: String) {
        event.value = Events(true, null, "Mengambil data...")
        launch {
            repository.getData(hari) { b, s, list ->
                event.value = Events(false, b, s)

                if (list != null) {
                    data.value = list
                }
            }
        }
    }
}
