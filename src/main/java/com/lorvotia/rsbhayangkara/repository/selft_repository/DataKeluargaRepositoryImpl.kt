/*
 * Four calls against ApiClientSelft: getDataKeluarga returns a ResponseListDataKeluarga, and
 * insertDataKeluarga, updateKeluarga and hapusKeluarga each return a ResponseLogin body. Each call
 * passes its string map to the client, subscribes on an IO thread, observes on the Android main
 * thread and returns the Disposable, so onResult runs on the main thread unless the caller
 * disposes first. All four map outcomes the same way, so a change to the messages or status rules
 * has to be repeated in each.
 */
package com.lorvotia.rsbhayangkara.repository.selft_repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClientSelft
import com.lorvotia.rsbhayangkara.model.response.login.ResponseLogin
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseListDataKeluarga
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

/**
 * Holds no state of its own; all four calls share the injected ApiClientSelft.
 */
class DataKeluargaRepositoryImpl(private val apiClient: ApiClientSelft) : DataKeluargaRepository {
    /**
     * A true body status passes the whole ResponseListDataKeluarga back; false passes null with
     * the server's message.
     */
    override fun getDataKeluarga(param: HashMap<String, String>, onResult: (status: Boolean, message: String, data: ResponseListDataKeluarga?) -> Unit): Disposable =
        apiClient.listDataKeluarga(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val response = it.body()
                    // An HTTP 2xx is not enough: isSuccess follows the status flag in the body.
                    if (response?.status!!)
                        onResult(true, response.message.toString(), response)
                    else
                        onResult(false, response.message.toString(), null)
                } else {
                    // Codes are checked in this order: 500, then 501 to 503, then 400, 401, 403
                    // and 404, which share the connection message with 501 to 503. For example,
                    // 422 falls to else and shows the response's own message.
                    when (it.code()) {
                        500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        501, 502, 503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        400, 401, 403, 404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        else -> onResult(false, it.message(), null)
                    }
                }
            }, {
                // The timeout branch is chosen by text, so it needs the error message to contain
                // exactly "after 15000ms"; any other wording falls to the generic message.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })

    /**
     * The map goes to insertDataKeluarga unchanged, and on success the whole ResponseLogin body is
     * returned.
     */
    override fun insertDataKeluarga(param: HashMap<String, String>, onResult: (Boolean, message: String, data: ResponseLogin?) -> Unit): Disposable =
        apiClient.insertDataKeluarga(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val response = it.body()
                    if (response?.status!!)
                        onResult(true, response.message.toString(), response)
                    else
                        onResult(false, response.message.toString(), null)
                } else {
                    // Same code mapping as getDataKeluarga; for example, 401 gives the connection
                    // message.
                    when (it.code()) {
                        500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        501, 502, 503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        400, 401, 403, 404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        else -> onResult(false, it.message(), null)
                    }
                }
            }, {
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })

    /**
     * Sends the map to updateKeluarga; outcome handling is the same as insertDataKeluarga,
     * including returning the ResponseLogin body on success.
     */
    override fun updateKeluarga(param: HashMap<String, String>, onResult: (Boolean, message: String, data: ResponseLogin?) -> Unit): Disposable =
        apiClient.updateKeluarga(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val response = it.body()
                    if (response?.status!!)
                        onResult(true, response.message.toString(), response)
                    else
                        onResult(false, response.message.toString(), null)
                } else {
                    // For example, 502 gives the connection message and 500 the server message.
                    when (it.code()) {
                        500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        501, 502, 503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        400, 401, 403, 404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        else -> onResult(false, it.message(), null)
                    }
                }
            }, {
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })

    /**
     * Sends the map to hapusKeluarga and reports like the other three calls; on success the
     * callback still receives the ResponseLogin body.
     */
    override fun hapusKeluarga(param: HashMap<String, String>, onResult: (Boolean, message: String, data: ResponseLogin?) -> Unit): Disposable =
        apiClient.hapusKeluarga(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val response = it.body()
                    // A false status passes the server's message with null data.
                    if (response?.status!!)
                        onResult(true, response.message.toString(), response)
                    else
                        onResult(false, response.message.toString(), null)
                } else {
                    // Any code not listed, such as 402 or 429, passes the response's own message.
                    when (it.code()) {
                        500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        501, 502, 503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        400, 401, 403, 404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        else -> onResult(false, it.message(), null)
                    }
                }
            }, {
                // Errors with a null message go to the generic connection message.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
}
