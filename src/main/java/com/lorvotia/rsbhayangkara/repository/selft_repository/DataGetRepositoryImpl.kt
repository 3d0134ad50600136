/*
 * Wraps three remote calls (fetch profile, update user data, reset password) in RxJava chains that
 * turn every outcome into a single onResult(status, message, data) callback. Each method runs the
 * request on the IO scheduler and delivers the result on the Android main thread. Results come
 * from one of three paths: a successful HTTP response checked against the body's own status flag,
 * a non-2xx response mapped by status code to a fixed user message, or a stream error mapped by
 * its message text. The three methods share this mapping and differ only in the endpoint they call
 * and the response type they return.
 */
package com.lorvotia.rsbhayangkara.repository.selft_repository

import android.util.Log

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.data.remote.ApiClientSelft
import com.lorvotia.rsbhayangkara.model.response.login.ResponseLogin
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseGetProfile

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * Holds no state of its own, so each call builds an independent subscription and the caller tracks
 * the Disposable it gets back.
 */
class DataGetRepositoryImpl(private val apiClient: ApiClientSelft) : DataGetRepository {
    /**
     * Success needs both a 2xx response and a true status flag in the body; only then is the
     * parsed profile passed on, and every failure path passes null data.
     */
    override fun getData(param: String, onResult: (status: Boolean, message: String, data: ResponseGetProfile?) -> Unit): Disposable {
        // subscribeOn keeps the network call off the main thread, and observeOn brings the
        // callback onto the main thread so onResult can touch the UI directly.
        val disposable = apiClient.getprofile(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // isSuccessful covers every 2xx code; the body is read only on this branch.
                if (it.isSuccessful) {
                    val resp = it.body()
                    // A 2xx reply can still report failure: when the body's status is false, the
                    // server's own message is shown and the data is dropped.
                    if (resp?.status!!) {
                        onResult(true, resp.message, resp)
                    } else onResult(false, resp.message, null)
                } else if (it.code() == 400) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 401) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 403) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 404) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 500) {
                    // 500 is the only code mapped to the separate try-again-later server message.
                    onResult(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                } else if (it.code() == 501) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 502) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 503) {
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                } else {
                    // Any non-2xx code not listed above lands here with Retrofit's HTTP reason
                    // phrase; for example, a 409 reply gives onResult(false, the reason phrase of
                    // that reply, null).
                    onResult(false, it.message(), null)
                }
            }, {
                // Errors from the stream itself, with no HTTP response, land here; a message
                // containing "after 15000ms" gets the unstable-connection text, and every other
                // error, including one with a null message, gets the check-your-connection text.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
            })
        // The subscription has already started when this returns.
        return disposable
    }

    /**
     * Sends the map of fields to updatePengguna and reports a ResponseLogin, using the same
     * status-code and error mapping as getData.
     */
    override fun saveData(
        param: HashMap<String, String>,
        onResult: (status: Boolean, message: String, data: ResponseLogin?) -> Unit
    ): Disposable {
        val disposable = apiClient.updatePengguna(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val resp = it.body()
                    // Logs the whole response body as JSON under the tag "autolog" before the
                    // status check, so failed replies with a 2xx code are logged too.
                    Log.i("autolog", "datas: ${Gson().toJson(resp)}")
                    // The string template turns the message into a String, so a null message would
                    // reach the callback as the text "null".
                    if (resp?.status!!) {
                        onResult(true, "${resp.message}", resp)
                    } else onResult(false, "${resp.message}", null)
                } else if (it.code() == 400) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 401) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 403) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 404) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 500) {
                    onResult(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                } else if (it.code() == 501) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 502) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 503) {
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                } else {
                    // Reason-phrase fallback for unlisted codes, the same as in getData.
                    onResult(false, it.message(), null)
                }
            }, {
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
            })
        return disposable
    }

    /**
     * Sends the map to resetPassword and reports a ResponseLogin; apart from the endpoint, the
     * steps match saveData.
     */
    override fun updatePass(
        param: HashMap<String, String>,
        onResult: (status: Boolean, message: String, data: ResponseLogin?) -> Unit
    ): Disposable {
        // The parameter map is passed through unchanged; the keys it needs are set by the caller
        // and the API client.
        val disposable = apiClient.resetPassword(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val resp = it.body()
                    Log.i("autolog", "datas: ${Gson().toJson(resp)}")
                    // Only a true status flag in the body counts as a successful password change;
                    // a false one shows the server's message and passes null.
                    if (resp?.status!!) {
                        onResult(true, "${resp.message}", resp)
                    } else onResult(false, "${resp.message}", null)
                } else if (it.code() == 400) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 401) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 403) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 404) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 500) {
                    onResult(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                } else if (it.code() == 501) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 502) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (it.code() == 503) {
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                } else {
                    onResult(false, it.message(), null)
                }
            }, {
                // The same timeout text check as the other two methods, so a change to the timeout
                // wording has to be made in all three places.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
            })
        // The caller should dispose this when the screen that owns the callback goes away.
        return disposable
    }
}
