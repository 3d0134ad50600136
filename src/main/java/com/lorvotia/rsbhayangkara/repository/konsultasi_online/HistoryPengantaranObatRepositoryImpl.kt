/*
 * Loads the history list for the user id stored in SessionPref, requesting on an io thread and
 * calling onResult on the main thread. A successful reply with a true status passes its message
 * and data. Every other case passes null with the body's message, a text chosen by HTTP code, or a
 * fixed text for transport failures.
 */
package com.lorvotia.rsbhayangkara.repository.konsultasi_online

import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.DataItemHistoryPengantaranObat

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HistoryPengantaranObatRepositoryImpl(private val apiClient: ApiClient, private val sessionPref: SessionPref) : HistoryPengantaranObatRepository{
    override fun getData(onResult: (Boolean, String, List<DataItemHistoryPengantaranObat>?) -> Unit): Disposable {
    // With no stored user id the request still goes out, using an empty string as the id.
    return  apiClient.historyPengantaranObat(sessionPref.idUser() ?: "").subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            when{
                it.isSuccessful -> {
                    it.body().run {
                        // data is copied into a new mutable list before it is handed over. A null
                        // data field stays null even when status is true.
                        if (this?.status!!) onResult(true,"${this.message}",this.data?.toMutableList())
                        else onResult(false,"${this.message}",null)
                    }
                }
                // 400, 401, 403, 404 and 501 to 503 share the connection text; for example 502
                // gives it, while 504 falls to else and passes message().
                it.code() == 400 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                it.code() == 401 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                it.code() == 403 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                it.code() == 404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                // 500 alone maps to the server-busy text.
                it.code() == 500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                it.code() == 501 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                it.code() == 502 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                it.code() == 503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                else -> onResult(false, it.message(), null)
            }
        },{
            // These are failures with no HTTP reply. A message containing "after 15000ms" selects
            // the unstable-connection text, and anything else, including a null message, selects
            // the general one.
            when{
                it.message?.contains("after 15000ms") == true -> onResult(false,"Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",null)
                else -> onResult(false,"Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",null)
            }
        })
    }
}
