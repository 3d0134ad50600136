/*
 * Loads inpatient facilities from the repository and publishes two streams: event for loading and
 * outcome state, and data for the list itself. Known network error texts are turned into
 * user-facing messages before they reach the screen.
 */
package com.lorvotia.rsbhayangkara.view.activities.rawat_inap

import androidx.lifecycle.MutableLiveData

import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.fasilitas.DataItemFasilitas
import com.lorvotia.rsbhayangkara.repository.RawatInapRepository

class RawatInapViewModel(private val repository: RawatInapRepository) : BaseViewModel() {

    val data = MutableLiveData<List<DataItemFasilitas>>()

    fun getInap(){
        // Marks loading so the screen hides the list before the result arrives.
        event.value = Events(true,null,"Mengambil data...")
        launch {
            repository.getData { isSuccess , message , datas ->

                // Map raw network error texts to user-facing messages
                val messages : String? = when{
                    message == "Failed to connect to /203.0.113.10:80" -> "Tidak ada koneksi"
                    message == "Failed to connect to /203.0.113.11:80" -> "Tidak ada koneksi"
                    message!!.contains("timeout") -> "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                    message.contains("from localAddress") -> "Server sedang sibuk\nsilahkan coba kembali"
                    message == "Not Found" -> "Server sedang sibuk\nsilahkan coba kembali"
                    message.contains("after 15000ms") -> "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                    else -> message
                }

                event.value = Events(false,isSuccess,messages)
                // The list is updated only when the repository returns one, so a failed load
                // leaves any earlier list in data.
                datas?.let { data.value = it }
            }
        }
    }

}
