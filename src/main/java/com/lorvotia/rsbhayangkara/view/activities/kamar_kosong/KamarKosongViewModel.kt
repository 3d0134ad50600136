/*
 * Loads room listings, room details, booking history and booking status from
 * KamarKosongRepository, and books rooms through it, publishing the results as LiveData for a view
 * to observe. Each public method first posts a loading Events, then calls the repository inside
 * launch with a callback that receives a success flag, a message and an optional payload. The
 * callback replaces the loading Events with a finished one and stores any non-null payload in the
 * matching LiveData field. Listing and history share event, booking uses event2 and the status
 * check uses event4, so each channel reports its own progress.
 */
package com.lorvotia.rsbhayangkara.view.activities.kamar_kosong

import androidx.lifecycle.MutableLiveData

import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.BookKamar
import com.lorvotia.rsbhayangkara.model.response.DataItemKamarKosong
import com.lorvotia.rsbhayangkara.model.response.DetailItemKamarKosong
import com.lorvotia.rsbhayangkara.repository.KamarKosongRepository

class KamarKosongViewModel(private val repository: KamarKosongRepository) : BaseViewModel() {

    /**
     * The JVM name differs because the property data already generates a getter called getData().
     */
    @JvmName("getData_2")
    fun getData() {
        event.value =
            Events(true, null, "Mengambil data...")
        launch {
            // The message checks run top to bottom and the first match wins: "read timeout" fails
            // the exact comparisons and is caught by the "timeout" check. Any message that matches
            // none of them is shown unchanged.
            repository.getData { b, s, item ->
                // Map raw connection errors to user-facing messages
                event.value =
                    Events(isLoading = false, message = if ("Failed to connect to /203.0.113.1:80" == s || "Failed to connect to /203.0.113.2:80" == s)
                        "Tidak ada koneksi"
                    else if (s!!.contains("timeout"))
                        "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                    else if (s.contains("from localAddress") || "Not Found" == s)
                        "Server sedang sibuk\nsilahkan coba kembali"
                    else if (s.contains("after 15000ms"))
                        "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                    else
                        s, isSuccess = b)
                // The list is replaced only when a payload arrives, so a failed call keeps the
                // previous list visible.
                if (item != null) data.value = item
            }
        }
    }

    fun getDetailData(param: HashMap<String, String>) {
        event.value = Events(true)
        launch {
            repository.getDetailData(param) { b, s, item ->
                event.value = Events(isLoading = false, isSuccess = b, message = s)
                if (item != null) dataDetail.value = item
            }
        }
    }

    fun bookKamar(param: HashMap<String, String>) {
        // Booking reports on event2 and so does not disturb a loading state shown on event.
        event2.value = Events(true)
        launch {
            repository.bookKamar(param) { b, s, item ->
                event2.value = Events(isLoading = false, isSuccess = b, message = s)
                if (item != null) dataBook.value = item
            }
        }
    }

    fun historyBookKamar(nik: String) {
        event.value =
            Events(true, null, "Mengambil data...")
        launch {
            // This uses the same message mapping as getData.
            repository.historyBookKamar(nik) { b, s, item ->
                // Map raw connection errors to user-facing messages
                event.value =
                    Events(isLoading = false, message = if ("Failed to connect to /203.0.113.1:80" == s || "Failed to connect to /203.0.113.2:80" == s)
                        "Tidak ada koneksi"
                    else if (s!!.contains("timeout"))
                        "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                    else if (s.contains("from localAddress") || "Not Found" == s)
                        "Server sedang sibuk\nsilahkan coba kembali"
                    else if (s.contains("after 15000ms"))
                        "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                    else
                        s, isSuccess = b)
                if (item != null) dataBookList.value = item
            }
        }
    }

    /**
     * The result is read only from event4's success flag and message, and no payload is stored.
     */
    fun cekBookingStatus(nik: String) {
        event4.value =
            Events(true, message = "Mengambil data...")
        launch {
            repository.cekBookingStatus(nik) { b, s, item ->
                event4.value = Events(isLoading = false, isSuccess = b, message = s)
            }
        }
    }

    /**
     * These are initialised at construction, so they exist before any callback writes to them.
     */
    val data = MutableLiveData<List<DataItemKamarKosong>>()
    val dataDetail = MutableLiveData<List<DetailItemKamarKosong>>()
    val dataBookList = MutableLiveData<List<BookKamar>>()
    val dataBook = MutableLiveData<BookKamar>()
}
