/*
 * Loads, adds, edits and deletes penunjang records through PenunjangRepository. The list request
 * reports its progress on event and publishes the records to data. Every write request (add,
 * delete, and edit with or without a photo) reports only on event4 and leaves data unchanged, so
 * the caller must call getListPenunjang again to see the change. Each method sets its event to
 * Events(true) before launching the request and to Events(false, isSuccess, error) in the
 * callback.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.model.response_selft.DataItemPenunjang
import com.lorvotia.rsbhayangkara.repository.selft_repository.PenunjangRepository
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PenunjangViewModel(
    private val repository: PenunjangRepository,
    private val sessionPref: SessionPref
) : BaseViewModel() {
    val data = MutableLiveData<MutableList<DataItemPenunjang>>()

    /*
    GET PENUNJANG
     */
    fun getListPenunjang(param: HashMap<String, String>) {
        event.value = Events(true, null)
        launch {
            repository.getData(param) { isSuccess, _error, response ->
                Log.i("autolog", "data Audit: ${Gson().toJson(response)}")
                // Maps raw error text to an Indonesian user-facing message. Two exact
                // connection-failure messages become a no-connection text. Text containing
                // "timeout" or "after 15000ms" becomes a disconnected text. Text containing "from
                // localAddress", or exactly "Not Found", becomes a server-busy text. Anything else
                // passes through unchanged. The checks run in order, so an error containing both
                // "timeout" and "from localAddress" gets the disconnected text.
                val errorM = if (_error == "Failed to connect to /203.0.113.10:80" || _error == "Failed to connect to /203.0.113.11:80") {
                    "Tidak ada koneksi"
                } else if (_error!!.contains("timeout")) {
                    "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                } else if (_error.contains("from localAddress") || _error == "Not Found") {
                    "Server sedang sibuk\nsilahkan coba kembali"
                } else if (_error.contains("after 15000ms")) {
                    "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                } else {
                    _error
                }

                // The event carries the mapped message, while the write methods below pass the raw
                // error unchanged.
                event.value = Events(false, isSuccess, errorM)
                if (response != null) {

                    data.value = response.data?.toMutableList()

                }
            }
        }
    }

    /*
    SAVE PENUNJANG
     */
    fun tambahPenunjang(param: HashMap<String, RequestBody>, partImage: MultipartBody.Part?) {
        // Reports on event4, which is separate from the event used by getListPenunjang.
        event4.value = Events(true)
        launch {
            repository.saveData(param, partImage) { isSuccess, error, response ->
                event4.value = Events(false, isSuccess, error)
                Log.i("autolog", "datas: ${Gson().toJson(response)}")
            }
        }
    }

    /*
    HAPUS PNUNJANG
     */
    fun hapusPenunjang(param: HashMap<String, String>) {
        event4.value = Events(true)
        launch {
            repository.hapusData(param) { isSuccess, error, response ->
                Log.i("autolog", "datas: ${Gson().toJson(response)}")

                event4.value = Events(false, isSuccess, error)
            }
        }
    }

    /*
    EDIT PENUNJANG
     */
    fun ubahPenunjang(param: HashMap<String, RequestBody>, partImage: MultipartBody.Part?) {
        event4.value = Events(true)
        launch {
            repository.editData(param, partImage) { isSuccess, error, response ->
                Log.i("autolog", "datas: ${Gson().toJson(response)}")

                event4.value = Events(false, isSuccess, error)
            }
        }
    }

    /*
    EDIT PENUNJANG TANPA FOTO
     */
    fun ubahPenunjangTanpaFoto(param: HashMap<String, RequestBody>) {
        event4.value = Events(true)
        launch {
            repository.editDataTanpaFoto(param) { isSuccess, error, response ->
                Log.i("autolog", "datas: ${Gson().toJson(response)}")

                event4.value = Events(false, isSuccess, error)
            }
        }
    }
}
