/*
 * Loads and holds the data for one screen: units, doctors per unit, appointment records, test
 * results, company names and payment details, and sends saves, photo uploads and payment changes.
 * Each public method first posts a loading Events(true, ...) on one event stream, runs the
 * repository call inside launch, and in the callback posts Events(false, isSuccess, message). It
 * then publishes the data to its LiveData only when data is non-null, so a null result keeps the
 * previous value. Some event streams are shared: event2 serves getUnit, getGenose and
 * getVerifGenose, and event serves save, uploadFoto and cekPembayaran. An observer of a shared
 * stream cannot tell from the event alone which call produced it.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import androidx.lifecycle.MutableLiveData

import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.aps.AppointmentAPS
import com.lorvotia.rsbhayangkara.model.response.aps.DataAPS
import com.lorvotia.rsbhayangkara.model.response.aps.DataGenose
import com.lorvotia.rsbhayangkara.model.response.aps.SaveAPS
import com.lorvotia.rsbhayangkara.model.response.dokter_by_unit.DataItemDokterUnit
import com.lorvotia.rsbhayangkara.model.response.va.DataVa
import com.lorvotia.rsbhayangkara.repository.APSRepository
import com.lorvotia.rsbhayangkara.utils.SingleLiveEvent
import com.lorvotia.rsbhayangkara.view.activities.appointment.model.Unit

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

class APSViewModel(
    private val repository: APSRepository
) : BaseViewModel(){

    // Units
    val dataUnit = MutableLiveData<List<Unit>>()
    // Dokter Unit
    val dataDokter = MutableLiveData<MutableList<DataItemDokterUnit>>()
    val dataAPS = MutableLiveData<List<DataAPS>>()
    // Simpan APS
    val dataSaveAPS = MutableLiveData<List<SaveAPS>>()
    val dataGenose = MutableLiveData<List<DataGenose>>()
    /**
     * Holds a single DataGenose from getVerifGenose, while dataGenose holds the list from
     * getGenose.
     */
    val genose2 = MutableLiveData<DataGenose>()
    val dataPerusahaan = MutableLiveData<List<String>>()
    val dataBriVa = MutableLiveData<DataVa>()
    /**
     * A SingleLiveEvent declared in this class, used here only by getPerusahaan for its loading
     * and result states.
     */
    val event6 = SingleLiveEvent<Events>()


    fun getUnit() {
        // The loading event carries no message, unlike the "Mengirim data..." text used by most
        // other calls.
        event2.value = Events(true)
        launch {
            repository.units { isSuccess, message, data ->
                event2.value = Events(false, isSuccess, message)
                if (data != null) {
                    dataUnit.value = data
                }
            }
        }
    }

    /**
     * The query map is passed unchanged to the repository, which returns the doctors for the
     * chosen unit.
     */
    fun getDokterUnit(param: HashMap<String,String>) {
        event4.value = Events(true, null)
        launch {
            repository.dokterUnit(param) { isSuccess, message, data ->
                event4.value = Events(false, isSuccess, message)
                // drop the previous doctor list before publishing the new one
                dataDokter.value?.clear()
                if (data != null) {
                    // The result is copied into a new mutable list, so the clear on the next call
                    // empties this copy and leaves the repository's list untouched.
                    dataDokter.value = data.toMutableList()
                }
            }
        }
    }

    fun getDataAPS_2() {
        event5.value = Events(true)
        launch {
            repository.searchAPS { isSuccess, message, data ->
                event5.value = Events(false, isSuccess, message)
                if (data != null) {
                    dataAPS.value = data
                }
            }
        }
    }

    fun getGenose(idPasien : String, verif: String) {
        event2.value = Events(true, null, "Mengirim data...")
        launch {
            repository.listGenose(idPasien, verif) { isSuccess, message, data ->
                event2.value = Events(false, isSuccess, message)
                if (data != null) {
                    dataGenose.value = data
                }
            }
        }
    }

    fun getPerusahaan() {
        event6.value = Events(true, null, "Mengirim data...")
        launch {
            repository.listPerusahaan { isSuccess, message, data ->
                event6.value = Events(false, isSuccess, message)
                if (data != null) {
                    dataPerusahaan.value = data
                }
            }
        }
    }

    fun getVerifGenose(idPasien: String) {
        event2.value = Events(true, null, "Mengirim data...")
        launch {
            repository.listVerifGenose(idPasien) { isSuccess, message, data ->
                event2.value = Events(false, isSuccess, message)
                if (data != null) {
                    genose2.value = data
                }
            }
        }
    }

    fun save(param: AppointmentAPS) {
        // Both the flag and the message are null here, so the loading state shows no text.
        event.value = Events(true, null, null)
        launch {
            repository.saveData(param) { isSuccess, message, data ->
                event.value = Events(false, isSuccess, message)
                if (data != null) {
                    dataSaveAPS.value = data
                }
            }
        }
    }

    /**
     * partImage may be null, and the repository decides what that means; the response data is
     * ignored, so only event reports the outcome.
     */
    fun uploadFoto(param: HashMap<String,RequestBody>, partImage: MultipartBody.Part?) {
        event.value = Events(true, null, "Mengirim data...")
        launch {
            repository.uploadFoto(param, partImage) { isSuccess, message, _ ->
                event.value = Events(false, isSuccess, message)
            }
        }
    }

    fun cekPembayaran(str: HashMap<String,String>) {
        event.value = Events(true, null, "Mengirim data...")
        launch {
            repository.cekPembayaran(str) { isSuccess, message, data ->
                event.value = Events(false, isSuccess, message)
                if (data != null) {
                    dataBriVa.value = data
                }
            }
        }
    }

    /**
     * The repository callback has no data argument, so event3 alone tells observers whether the
     * change succeeded.
     */
    fun gantiPembayaran(str: HashMap<String,String>) {
        event3.value = Events(true, null, "Mengirim data...")
        launch {
            repository.gantiPembayaran(str) { isSuccess, message ->
                event3.value = Events(false, isSuccess, message)
            }
        }
    }

}
