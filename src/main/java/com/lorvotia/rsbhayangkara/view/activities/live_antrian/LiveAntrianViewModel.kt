/*
 * Loads queue items from LiveAntrianRepository and reports progress through the inherited event
 * LiveData. It posts a loading event first, then, for each repository callback, an Events built
 * from the callback's more value and a user-facing message. Non-null results also go to data.
 */
package com.lorvotia.rsbhayangkara.view.activities.live_antrian

import androidx.lifecycle.MutableLiveData
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.AntrianItem
import com.lorvotia.rsbhayangkara.repository.LiveAntrianRepository

class LiveAntrianViewModel(private val repository: LiveAntrianRepository) : BaseViewModel(){
    val data = MutableLiveData<List<AntrianItem>>()

    fun getAntrian(){
        // Set before launch, so observers see the loading state before any result.
        event.value = Events(true,null,"Mengambil data...")
        launch {
            repository.getData { more,message,result->
                when {
                    message == "Failed to connect to /203.0.113.10:80"||
                    message == "Failed to connect to /203.0.113.11:80"->
                        event.value = Events(false,more,"Tidak ada koneksi")
                    message!!.contains("timeout") ->
                        event.value = Events(false,more,"Koneksi terputus\nserver tidak bisa merespon permintaan")
                    message.contains("from localAddress")||
                    message == "Not Found" ->
                        event.value = Events(false,more,"Server sedang sibuk\nsilahkan coba kembali")
                    message.contains("after 15000ms")->
                        event.value = Events(false,more,"Koneksi terputus\nserver tidak bisa merespon permintaan")

                    else -> event.value = Events(false,more,message)
                }
                // data changes only when a result arrives, so a failed call leaves the last list
                // in place.
                if (result != null) {
                    data.value = result
                }
            }
        }
    }

}
