/*
 * Exposes submission results, vaccination history and the questionnaire as LiveData, filled from
 * VaksinasiRepository callbacks. Each call first posts a loading Events with a message, then posts
 * a non-loading Events carrying the server status and message. Questionnaire loading reports
 * through event2, so its progress is tracked separately from submission and history.
 */
package com.lorvotia.rsbhayangkara.view.activities.vaksinasi

import androidx.lifecycle.MutableLiveData

import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.HistoryVaksinasi
import com.lorvotia.rsbhayangkara.model.PertanyaanVaksinasi
import com.lorvotia.rsbhayangkara.model.Vaksinasi
import com.lorvotia.rsbhayangkara.repository.VaksinasiRepository

import okhttp3.MultipartBody
import okhttp3.RequestBody

class VaksinasiViewModel(private val repository: VaksinasiRepository) : BaseViewModel() {

    /**
     * Set only by a successful submission whose response carries a nested data payload.
     */
    val data = MutableLiveData<Vaksinasi>()
    val dataHistory = MutableLiveData<List<HistoryVaksinasi>>()
    val dataPertanyaan = MutableLiveData<PertanyaanVaksinasi>()

    fun pengajuan(param: HashMap<String, RequestBody>, partImage: MultipartBody.Part?) {
        // The loading event is posted before the request starts, and the callback replaces it with
        // the result.
        event.value = Events(true, null, "Mengirim data...")
        launch {
            repository.pengajuan(param, partImage) { status, message, data ->
                event.value = Events(false, status, message)
                // The response wrapper may carry no payload, in which case data keeps its last
                // value.
                if (data?.data != null) {
                    this@VaksinasiViewModel.data.value = data.data!!
                }
            }
        }
    }

    fun getHistoryVaksinasi(nik: String) {
        event.value = Events(true, null, "Mengambil data...")
        launch {
            repository.historyVaksinasi(nik) { status, message, data ->
                event.value = Events(false, status, message)
                // On a null list, dataHistory keeps its previous value, so observers see only the
                // event change.
                if (data != null) {
                    dataHistory.value = data
                }
            }
        }
    }

    fun getPertanyaanVaksinasi() {
        // Uses event2 so the questionnaire load has its own progress state, separate from
        // submission and history.
        event2.value = Events(true, null, "Mengambil data...")
        launch {
            repository.pertanyaanVaksinasi() { status, message, data ->
                event2.value = Events(false, status, message)
                if (data != null) {
                    dataPertanyaan.value = data
                }
            }
        }
    }


}
