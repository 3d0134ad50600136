/*
 * Wraps four remote screening calls in callback-style methods. Each one runs its ApiClient request
 * on the IO scheduler, switches to the Android main thread, and reduces the outcome to a single
 * onResult(status, message, data) call. For a 2xx reply, success is decided by the status flag in
 * the body. A non-2xx code is mapped to a fixed message, and a thrown error is split into a
 * timeout message or a general connectivity message. The returned Disposable lets the caller
 * cancel the subscription.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.screening_covid.KategoriScreening
import com.lorvotia.rsbhayangkara.model.response.screening_covid.PertanyaanScreeningCovid
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state besides the injected ApiClient, and each call builds its own independent
 * subscription.
 */
class ScreeningCovidRepositoryImpl(private val apiClient: ApiClient) : ScreeningCovidRepository {
    /**
     * Fetches the screening questions. On success, data is a mutable copy of the body's list, and
     * on every failure path data is null, so callers should check status before reading data.
     */
    override fun getPertanyaan(onResult: (status: Boolean, message: String?, data: MutableList<PertanyaanScreeningCovid>?) -> Unit): Disposable =
        apiClient.pertanyaanScreeningCovid().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // isSuccessful is true only for HTTP 2xx codes; any other code falls through to
                // the code table below.
                if (it.isSuccessful) {
                    val response = it.body()
                    // A 2xx reply can still carry status false, and then the server's own message
                    // is passed through with no data.
                    if (response?.status!!)
                        onResult(true, response.message.toString(), response.data?.toMutableList())
                    else
                        onResult(false, response.message.toString(), null)
                } else {
                    // Code 500 gets a server-trouble text. Codes 501–503 and the listed 4xx codes
                    // share one connectivity text. Any other code, for example 405 or 504, falls
                    // back to the HTTP reason phrase from it.message().
                    when (it.code()) {
                        500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        501, 502, 503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        400, 401, 403, 404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        else -> onResult(false, it.message(), null)
                    }
                }
            }, {
                // a connection timeout mentions "after 15000ms" in its message
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    // Reached by any throwable whose message lacks the timeout text, including one
                    // whose message is null.
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })

    /**
     * Same flow as getPertanyaan, but for the screening categories. The mapping is repeated in
     * each method, so a change to the code table or the messages has to be made in all four
     * places.
     */
    override fun getKategori(onResult: (status: Boolean, message: String?, data: MutableList<KategoriScreening>?) -> Unit): Disposable =
        apiClient.kategoriScreeningCovid().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val response = it.body()
                    if (response?.status!!)
                        onResult(true, response.message.toString(), response.data?.toMutableList())
                    else
                        onResult(false, response.message.toString(), null)
                } else {
                    when (it.code()) {
                        500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        501, 502, 503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        400, 401, 403, 404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        else -> onResult(false, it.message(), null)
                    }
                }
            }, {
                // a connection timeout mentions "after 15000ms" in its message
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })

    /**
     * Fetches the swab destinations as a list of plain strings, following the same success,
     * code-mapping and error rules.
     */
    override fun getTujuan(onResult: (status: Boolean, message: String?, data: MutableList<String>?) -> Unit): Disposable =
        apiClient.listTujuanSwab().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val response = it.body()
                    if (response?.status!!)
                        onResult(true, response.message.toString(), response.data?.toMutableList())
                    else
                        onResult(false, response.message.toString(), null)
                } else {
                    when (it.code()) {
                        500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        501, 502, 503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        400, 401, 403, 404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        else -> onResult(false, it.message(), null)
                    }
                }
            }, {
                // a connection timeout mentions "after 15000ms" in its message
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })

    /**
     * Passes param straight to saveScreeningCovid. Data is null on every path, even on success, so
     * only status and message tell the caller what happened.
     */
    override fun saveScreening(param: Map<String, String>, onResult: (status: Boolean, message: String?, data: String?) -> Unit): Disposable =
        apiClient.saveScreeningCovid(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val response = it.body()
                    // Only status and message are read from the body here; no payload is returned
                    // to the caller.
                    if (response?.status!!)
                        onResult(true, response.message.toString(), null)
                     else
                        onResult(false, response.message.toString(), null)
                } else {
                    // For example, a 503 reply yields status false with the connectivity text,
                    // which is the same text a 404 would produce.
                    when (it.code()) {
                        500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        501, 502, 503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        400, 401, 403, 404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        else -> onResult(false, it.message(), null)
                    }
                }
            }, {
                // a connection timeout mentions "after 15000ms" in its message
                if (it.message?.contains("after 15000ms") == true) {
                    // Only a message that contains that exact text reaches this branch. A timeout
                    // reported with a different duration goes to the general branch below.
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
}
