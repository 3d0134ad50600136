/*
 * Each search first posts a starting Events synchronously and then calls the repository inside
 * launch. The repository callback posts a finished Events with its status and message, and
 * publishes the list only when one is returned.
 */
package com.lorvotia.rsbhayangkara.view.fragments.pasien_lama

import androidx.lifecycle.MutableLiveData
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.DataItemPolisi
import com.lorvotia.rsbhayangkara.model.response.pasien.PasienItem
import com.lorvotia.rsbhayangkara.repository.PasienLamaRepository

/**
 * The patient search reports on event, the police member search on event2.
 */
class PasienLamaViewModel(private val repository: PasienLamaRepository) : BaseViewModel() {
    /**
     * Set only when a non-null list comes back, so a failed search keeps the previous rows. An
     * empty list is still published.
     */
    val data = MutableLiveData<MutableList<PasienItem>>()
    val dataPolisi = MutableLiveData<MutableList<DataItemPolisi?>>()

    fun getPasien(param: HashMap<String, String>) {
        // Set before launch, so observers see it ahead of any result.
        event.value = Events(true, null)
        launch {
            repository.getData(param) { isSuccess, message, list ->
                event.value = Events(false, isSuccess, message)
                if (list != null) data.value = list
            }
        }
    }

    fun getPasienPolisi(param: HashMap<String, String>) {
        // Uses event2 so this search's status never mixes with getPasien's.
        event2.value = Events(true, null)
        launch {
            repository.getDataPolisi(param) { isSuccess, message, list ->
                event2.value = Events(false, isSuccess, message)
                // dataPolisi allows null elements, and the list is passed on unchanged.
                if (list != null) dataPolisi.value = list
            }
        }
    }
}
