/*
 * Runs RiwayatRepository calls for the history and diagnosis data and turns each callback into
 * Events on a BaseViewModel channel. Every public method first posts a loading Events, then calls
 * the repository inside launch, and posts a finished Events with the callback's status and message
 * once it returns. The two loads also turn known network error text into Indonesian user messages
 * and publish their lists through LiveData. The diagnosis load also hands the whole response to
 * SessionPref as JSON, while add, update and delete only report status.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.model.response_selft.DataItemDiagnosa
import com.lorvotia.rsbhayangkara.model.response_selft.DataItemRiwayat
import com.lorvotia.rsbhayangkara.repository.selft_repository.RiwayatRepository

/**
 * Each operation reports through its own event channel: getEvent for the list, getEvent2 for
 * diagnoses, getEvent4 for add, getEvent3 for update, getEvent5 for delete.
 */
class RiwayatViewModel(
    private val repository: RiwayatRepository,
    val sessionPref: SessionPref
) : BaseViewModel() {

    /**
     * Holds the latest history list and is left as it was when the callback's response is null, so
     * observers keep the previous list.
     */
    val data = MutableLiveData<MutableList<DataItemRiwayat>>()
    /**
     * Diagnosis counterpart of data, written only by getDataDiagnosa_2.
     */
    val dataDiagnosa = MutableLiveData<MutableList<DataItemDiagnosa>>()

    /**
     * The loading Events is set before launch runs, so an observer sees isLoading true before any
     * result arrives; run only chains the launch after that setValue.
     */
    fun getData(param: MutableMap<String, String>) = event.setValue(Events(isLoading = true, isSuccess = null)).run {
        launch {
            repository.getData(param) { status, msg, r ->
                Log.i("autolog", "data Audit: ${Gson().toJson(r)}")
                event.setValue(
                    Events(
                        isLoading = false,
                        isSuccess = status,
                        // translate raw connection errors into user-facing messages
                        message = when (msg) {
                            "Failed to connect to /203.0.113.10:80" -> "Tidak ada koneksi"
                            "Failed to connect to /203.0.113.11:80" -> "Tidak ada koneksi"
                            else -> {
                                // Branches are tried top to bottom and the first match wins. For
                                // example, "Read timeout after 15000ms" matches the "timeout"
                                // branch, so the "after 15000ms" branch is reached only by
                                // messages that lack "timeout". A message matching nothing is
                                // shown unchanged.
                                when {
                                    msg!!.contains("timeout") -> "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                                    msg.contains("from localAddress") -> "Server sedang sibuk\nsilahkan coba kembali"
                                    msg == "Not Found" -> "Server sedang sibuk\nsilahkan coba kembali"
                                    msg.contains("after 15000ms") -> "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                                    else -> msg
                                }
                            }
                        }
                    )
                )
                // The finished Events is posted before the list whatever r is; when r is non-null
                // but r.data is null, data becomes null rather than empty.
                if (r != null) {
                    data.value = r.data?.toMutableList()
                }
            }
        }
    }

    fun getDataDiagnosa_2() = event2.setValue(Events(isLoading = true)).run {
        launch {
            repository.getDataDiagnosa { status, msg, r ->
                Log.i("autolog", "data Audit: ${Gson().toJson(r)}")
                event2.setValue(
                    Events(
                        isLoading = false,
                        isSuccess = status,
                        // translate raw connection errors into user-facing messages
                        message = when (msg) {
                            "Failed to connect to /203.0.113.10:80" -> "Tidak ada koneksi"
                            "Failed to connect to /203.0.113.11:80" -> "Tidak ada koneksi"
                            else -> {
                                // Same mapping and order of checks as in getData, so both loads
                                // show identical text for the same failure.
                                when {
                                    msg!!.contains("timeout") -> "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                                    msg.contains("from localAddress") -> "Server sedang sibuk\nsilahkan coba kembali"
                                    msg == "Not Found" -> "Server sedang sibuk\nsilahkan coba kembali"
                                    msg.contains("after 15000ms") -> "Koneksi Anda terputus\nserver tidak bisa merespon permintaan Anda"
                                    else -> msg
                                }
                            }
                        }
                    )
                )
                if (r != null) {
                    dataDiagnosa.value = r.data?.toMutableList()
                    // The whole response is serialized, not only its list, and stored only when r
                    // is non-null, so a failed call leaves the earlier stored copy in place.
                    val json = Gson().toJson(r)
                    sessionPref.diagnosa(json)
                }
            }
        }
    }

    /**
     * update and add post to their own event channels, so an observer can tell which call
     * finished. The response body is only logged.
     */
    fun update(param: HashMap<String, String>) = event3.setValue(Events(isLoading = true)).run {
        launch {
            repository.update(param) { status, msg, r ->
                Log.i("autolog", "datas: ${Gson().toJson(r)}")
                event3.setValue(
                    Events(
                        isLoading = false,
                        isSuccess = status,
                        message = msg
                    )
                )
            }
        }
    }

    /**
     * Creates a record through repository.saveData and reports on event4; like update, the message
     * is passed through without the error mapping used by the loads.
     */
    fun add(param: HashMap<String, String>) = event4.setValue(Events(isLoading = true)).run {
        launch {
            repository.saveData(param) { status, msg, r ->
                Log.i("autolog", "datas: ${Gson().toJson(r)}")
                event4.setValue(
                    Events(
                        isLoading = false,
                        isSuccess = status,
                        message = msg
                    )
                )
            }
        }
    }

    /**
     * Deletes through repository.hapusRiwayat and reports on event5, so a screen can react to a
     * deletion apart from add or update results, for example by reloading with getData.
     */
    fun hapusRiwayat(param: HashMap<String, String>) = event5.setValue(Events(isLoading = true)).run {
        launch {
            repository.hapusRiwayat(param) { status, msg, r ->
                Log.i("autolog", "datas: ${Gson().toJson(r)}")
                event5.setValue(
                    Events(
                        isLoading = false,
                        isSuccess = status,
                        message = msg
                    )
                )
            }
        }
    }

}
