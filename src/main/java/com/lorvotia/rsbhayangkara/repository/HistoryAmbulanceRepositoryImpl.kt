/*
 * Fetches the in-process and finished ambulance history lists through AmbulanceClient, keyed by
 * the user id read from SessionPref at call time. Both methods run on the IO scheduler, deliver on
 * the main thread, and share one result mapping. Only the list under data reaches the callback,
 * not the whole body. Failures pass null data with a user-facing message chosen by HTTP code or
 * error text.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.data.remote.AmbulanceClient
import com.lorvotia.rsbhayangkara.model.response.DataItemHistoryAmbulance
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * SessionPref is read on every call, so a user change is picked up on the next request without
 * recreating the repository.
 */
class HistoryAmbulanceRepositoryImpl(private val ambulanceClient: AmbulanceClient, private val sessionPref: SessionPref) : HistoryAmbulanceRepository {
    /**
     * When idUser() returns null, an empty string is sent as the id, so the request still goes out
     * and its result depends on the server.
     */
    override fun historyProccess(onResult: (Boolean?, String?, List<DataItemHistoryAmbulance?>?) -> Unit): Disposable =
        ambulanceClient.historyProccess(sessionPref.idUser() ?: "").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only codes 200 to 299 reach the body check.
                if (it.isSuccessful) {
                    val response = it.body()
                    // A null body or null status throws, and RxJava passes that to the error
                    // consumer below, which gives the generic connection text.
                    if (response?.status!!)
                        // data may itself be null or contain null elements, as the callback type
                        // allows, so callers must check both.
                        onResult(true, response.message.toString(), response.data)
                    else
                        onResult(false, response.message.toString(), null)
                } else {
                    // Worked cases: 500 gives the server text, 401 and 502 both give the
                    // communication text, and other codes give Retrofit's reason phrase.
                    when (it.code()) {
                        500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        501, 502, 503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        400, 401, 403, 404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        else -> onResult(false, it.message(), null)
                    }
                }
            }, {
                // Only a throwable whose message contains "after 15000ms" gets the
                // unstable-connection text.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })

    /**
     * Same flow as historyProccess, but calls the historyDone endpoint, so changes to the mapping
     * need to be made in both methods.
     */
    override fun historyDone(onResult: (Boolean?, String?, List<DataItemHistoryAmbulance?>?) -> Unit): Disposable =
        ambulanceClient.historyDone(sessionPref.idUser() ?: "").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val response = it.body()
                    // A null status throws here and ends in the error consumer's generic message.
                    if (response?.status!!)
                        onResult(true, response.message.toString(), response.data)
                    else
                        onResult(false, response.message.toString(), null)
                } else {
                    // The code groups are identical to historyProccess.
                    when (it.code()) {
                        500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        501, 502, 503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        400, 401, 403, 404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        else -> onResult(false, it.message(), null)
                    }
                }
            }, {
                // A null message fails the match and falls to the generic connection text.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
}
