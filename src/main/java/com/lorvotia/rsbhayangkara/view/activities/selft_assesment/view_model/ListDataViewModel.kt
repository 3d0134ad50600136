/*
 * Fetches three lookup lists (jabatan, agama, posisi keluarga) from ListDataRepository and exposes
 * each through its own LiveData. Each getter follows the same order: it sets event to
 * Events(true), calls the repository inside launch, and then in the callback posts Events(false,
 * isSuccess), publishes the list and saves the whole response as JSON in SessionPref. All three
 * requests share the single event LiveData, so overlapping calls report their start and finish on
 * the same stream. When response is null, only event is updated and neither the LiveData nor
 * SessionPref changes.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.DataItemAgama
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.DataItemJabatan
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.DataItemPosisiKeluarga
import com.lorvotia.rsbhayangkara.repository.selft_repository.ListDataRepository

class ListDataViewModel(
    private val repository: ListDataRepository,
    internal val sessionPref: SessionPref
) : BaseViewModel() {
    /**
     * Set to null when a response arrives with null data, and left unchanged when the response
     * itself is null.
     */
    val data = MutableLiveData<MutableList<DataItemJabatan>>()
    val dataAgama = MutableLiveData<MutableList<DataItemAgama>>()
    val dataPosisi = MutableLiveData<MutableList<DataItemPosisiKeluarga>>()

    /*
    JABATAN
     */
    fun getJabatan() {
        event.value = Events(true)
        launch {
            repository.getDataJabatan { isSuccess, error, response ->
                Log.i("autolog", "data Audit: ${Gson().toJson(response)}")
                event.value = Events(false, isSuccess)
                if (response != null) {

                    data.value = response.data?.toMutableList()

                    // Saves the full response rather than just the list, so whoever reads it must
                    // deserialize the wrapper type.
                    sessionPref.jabatan(Gson().toJson(response))

                }
            }
        }
    }

    /*
    AGAMA
     */
    fun getAgama() {
        event.value = Events(true)
        launch {
            repository.getDataAgama { isSuccess, error, response ->
                Log.i("autolog", "data Audit: ${Gson().toJson(response)}")
                event.value = Events(false, isSuccess)
                if (response != null) {

                    dataAgama.value = response.data?.toMutableList()

                    sessionPref.agamaSelf(Gson().toJson(response))

                }
            }
        }
    }

    /*
    POSISI
     */
    fun getPosisi() {
        event.value = Events(true)
        launch {
            repository.getDataPosisi { isSuccess, error, response ->
                Log.i("autolog", "data Audit: ${Gson().toJson(response)}")
                event.value = Events(false, isSuccess)
                if (response != null) {

                    dataPosisi.value = response.data?.toMutableList()

                    sessionPref.posisiKeluarga(Gson().toJson(response))

                }
            }
        }
    }

}
