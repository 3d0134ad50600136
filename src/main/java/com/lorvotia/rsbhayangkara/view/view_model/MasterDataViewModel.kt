/*
 * Fetches five master-data lookups: kelurahan, pekerjaan, pendidikan, agama and suku ras. Each
 * method follows the same path: post a loading Events on its own channel, launch the repository
 * call, then post the finished Events and store any non-null list. Each lookup reports through a
 * separate event field from the base class, so several can run at once without one's status
 * overwriting another's.
 */
package com.lorvotia.rsbhayangkara.view.view_model

import androidx.lifecycle.MutableLiveData
import com.lorvotia.rsbhayangkara.base.BaseNoKillViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.DataItemKelurahan
import com.lorvotia.rsbhayangkara.model.response.DataItemPekerjaan
import com.lorvotia.rsbhayangkara.model.response.DataItemPendidikan
import com.lorvotia.rsbhayangkara.model.response.DataItemSukuRas
import com.lorvotia.rsbhayangkara.repository.MasterDataRepository

class MasterDataViewModel(
    private val repository: MasterDataRepository
): BaseNoKillViewModel() {

    val dataKelurahan = MutableLiveData<List<DataItemKelurahan>>()
    val dataPekerjaan = MutableLiveData<List<DataItemPekerjaan>>()
    val dataPendidikan = MutableLiveData<List<DataItemPendidikan>>()
    /**
     * Agama results reuse the DataItemPekerjaan type, so whatever repository.agama delivers must
     * fit this list type.
     */
    val dataAgama = MutableLiveData<List<DataItemPekerjaan>>()
    val dataSukuRas = MutableLiveData<List<DataItemSukuRas>>()

    fun kelurahan(nama: String){
        // Unlike the other lookups, this one filters by the given name and reports on the base
        // event field; the old list is kept until new data arrives.
        event.value = Events(true, null, "Mengambil data...")
        launch {
            repository.kelurahan(nama) { code, message, data ->
                event.value = Events(false, code, message)
                // A null result leaves the previous list in place, so the only sign that nothing
                // came back is the code and message in the event.
                data?.let {
                    dataKelurahan.value = it
                }
            }
        }
    }

    fun pekerjaan(){
        event2.value = Events(true, message = "Mengambil data...")
        launch {
            repository.pekerjaan { code, message, data ->
                event2.value = Events(false, code, message)
                data?.let {
                    dataPekerjaan.value = it
                }
            }
        }
    }

    fun pendidikan(){
        event3.value = Events(true, message = "Mengambil data...")
        launch {
            repository.pendidikan { code, message, data ->
                event3.value = Events(false, code, message)
                data?.let {
                    dataPendidikan.value = it
                }
            }
        }
    }

    fun agama(){
        event4.value = Events(true, message = "Mengambil data...")
        launch {
            repository.agama { code, message, data ->
                event4.value = Events(false, code, message)
                data?.let {
                    dataAgama.value = it
                }
            }
        }
    }

    fun sukuras(){
        event5.value = Events(true, message = "Mengambil data...")
        launch {
            repository.sukuras { code, message, data ->
                event5.value = Events(false, code, message)
                data?.let {
                    dataSukuRas.value = it
                }
            }
        }
    }
}
