/*
 * Exposes blood-plasma submissions and blood-stock data to the UI through LiveData, passing each
 * request to PlasmaDarahRepository inside launch. Each public method first posts an Events whose
 * first argument is true, with a status message. In the repository callback it posts one with
 * false plus the success flag and error message, and writes any non-null result to a LiveData.
 * Submissions, updates and the list query all write to data, so an observer sees whichever
 * finished last; stock results go to dataStok.
 */
package com.lorvotia.rsbhayangkara.view.activities.plasma_darah

import androidx.lifecycle.MutableLiveData
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.plasma_darah.DataItemPlasma
import com.lorvotia.rsbhayangkara.model.response.plasma_darah.DataItemStokDarah
import com.lorvotia.rsbhayangkara.repository.PlasmaDarahRepository
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PlasmaDarahViewModel(private val repository: PlasmaDarahRepository) : BaseViewModel() {
    val data = MutableLiveData<List<DataItemPlasma>>()
    val dataTipe = MutableLiveData<List<String>>()
    val dataStok = MutableLiveData<List<DataItemStokDarah>>()

    fun pengajuan(
        param: HashMap<String, RequestBody>,
        partImageSurat: MultipartBody.Part?, partImageKTP: MultipartBody.Part?
    ) {
        event.value = Events(true, null, "Mengirim data...")
        launch {
            repository.pengajuan(
                param,
                partImageSurat, partImageKTP
            ) { isSuccess, errorMessage, result ->
                event.value = Events(false, isSuccess, errorMessage)
                // A null result leaves the previously published list in place, so a failed
                // submission does not clear data.
                result?.let {
                    data.value = it
                }
            }
        }
    }

    fun update(
        param: HashMap<String, RequestBody>,
        partImageSurat: MultipartBody.Part?, partImageKTP: MultipartBody.Part?
    ) {
        event.value = Events(true, null, "Mengirim data...")
        launch {
            repository.pengajuanUpdate(
                param,
                partImageSurat, partImageKTP
            ) { isSuccess, errorMessage, result ->
                event.value = Events(false, isSuccess, errorMessage)
                result?.let {
                    data.value = it
                }
            }
        }
    }

    fun listPengajuan(id: String) {
        // Progress for this list query goes to event5, not event, so its observers stay separate
        // from submission status.
        event5.value = Events(true, null, "Mengambil data...")
        launch {
            repository.listPengajuanDarah(id) { isSuccess, errorMessage, result ->
                event5.value = Events(false, isSuccess, errorMessage)
                result?.let {
                    data.value = it
                }
            }
        }
    }

    fun listStokDarah() {
        event4.value = Events(true, null, "Mengambil data...")
        launch {
            repository.listStokDarah { isSuccess, errorMessage, result ->
                event4.value = Events(false, isSuccess, errorMessage)
                result?.let {
                    dataStok.value = it
                }
            }
        }
    }
}
