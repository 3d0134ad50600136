/*
 * Loads appointment lists for the history screens through HistoryProccessRepository and publishes
 * them in data. getHistory and getHistoryDaftar differ only in the repository call. Each one sets
 * event once before launching, then again in the callback with the success flag and a message
 * rewritten for users. Both write to the same data LiveData, so whichever callback arrives last
 * decides the list observers see.
 */
package com.lorvotia.rsbhayangkara.view.fragments.order_proccess

import androidx.lifecycle.MutableLiveData
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.list_appointment.ListAppointmentItem
import com.lorvotia.rsbhayangkara.repository.HistoryProccessRepository

class HistoryProccessViewModel(
    private val repository: HistoryProccessRepository,
) : BaseViewModel() {
    val data = MutableLiveData<List<ListAppointmentItem>>()

    fun getHistory() {
        // This loading event comes before the request, so observers can show progress until the
        // callback replaces it.
        event.value = Events(true, null, "Mengambil data...")
        launch {
            // The callback must pass a non-null message. Anything other than the two exact
            // connection strings falls to the else branch, which dereferences it with !!.
            repository.getData { success, message, result ->
                // map low-level network errors to user-facing messages
                val errorMessage = when (message) {
                    "Failed to connect to /203.0.113.10:80", "Failed to connect to /203.0.113.11:80" -> {
                        "Tidak ada koneksi"
                    }
                    else -> {
                        // The checks run in order and the first match wins. So "connect timeout"
                        // takes the first branch, and "after 15000ms" is only reached when
                        // "timeout" is absent.
                        if (message!!.contains("timeout")) {
                            "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                        } else if (message.contains("from localAddress") || message == "Not Found") {
                            "Server sedang sibuk\nsilahkan coba kembali"
                        } else if (message.contains("after 15000ms")) {
                            "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                        } else {
                            // Messages that match none of the patterns pass through to the user
                            // unchanged.
                            message
                        }
                    }
                }
                event.value = Events(false, success, errorMessage)
                // A null result leaves the earlier list in data untouched. Only the event changes.
                result?.let {
                    data.value = it
                }
            }

        }
    }

    fun getHistoryDaftar() {
        event.value = Events(true, null, "Mengambil data...")
        launch {
            // Uses the same message mapping and update order as getHistory, but reads from
            // getDataDaftar.
            repository.getDataDaftar { success, message, result ->
                // map low-level network errors to user-facing messages
                val errorMessage = when (message) {
                    "Failed to connect to /203.0.113.10:80", "Failed to connect to /203.0.113.11:80" -> {
                        "Tidak ada koneksi"
                    }
                    else -> {
                        if (message!!.contains("timeout")) {
                            "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                        } else if (message.contains("from localAddress") || message == "Not Found") {
                            "Server sedang sibuk\nsilahkan coba kembali"
                        } else if (message.contains("after 15000ms")) {
                            "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                        } else {
                            message
                        }
                    }
                }
                event.value = Events(false, success, errorMessage)
                result?.let {
                    data.value = it
                }
            }

        }
    }


}
