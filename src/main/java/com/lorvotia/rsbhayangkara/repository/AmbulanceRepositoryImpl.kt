/*
 * Places and cancels ambulance orders through AmbulanceClient, converting each Retrofit response
 * into one onResult call on the main thread. Both methods share the same shape: network work on
 * the IO scheduler, a null-checked status in a successful body, a fixed message per HTTP error
 * code, and a message-text test that separates timeouts from other failures. Only a true status
 * passes the ResponseBasic on; every other path passes null data.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.AmbulanceClient
import com.lorvotia.rsbhayangkara.model.response.ResponseBasic

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * Holds only the injected client and keeps no state between calls, so each order or cancel request
 * is independent.
 */
class AmbulanceRepositoryImpl(

    private val apiClient: AmbulanceClient
) : AmbulanceRepository{
    override fun order(
        param: HashMap<String, String>,
        onResult: (result: Boolean, message: String, data: ResponseBasic?) -> Unit
    ): Disposable {
        // The param map goes to order_customer unchanged; subscribeOn and observeOn run the
        // request on IO and both lambdas on the main thread.
        val disposable= apiClient.order_customer(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { res ->
                    if (res.isSuccessful) {
                        val response = res.body()
                        // Unlike AddUserRepositoryImpl, a missing body or a null status is checked
                        // here rather than forced, and it ends in the server-problem message
                        // below.
                        if (response?.status != null) {
                            // Inside this branch status is smart-cast to non-null, so it is read
                            // as a plain Boolean.
                            if (response.status) {
                                onResult(true, response.message.toString(), response)
                            } else {
                                // A false status keeps the server's message but drops the body.
                                onResult(false, response.message.toString(), null)
                            }
                        } else {
                            onResult(false, "Maaf, Terjadi masalah di server", null)
                        }
                    } else if (res.code() == 400) {
                        // Codes 400, 401, 403, 404 and 501 to 503 share one connection message.
                        // For instance, a 403 gives false, that text and null.
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (res.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (res.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (res.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (res.code() == 500) {
                        // 500 alone is reported as a temporary server fault, telling the user to
                        // retry in a few minutes.
                        onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (res.code() == 501) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (res.code() == 502) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (res.code() == 503) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        // Codes outside that list, such as 429, pass the HTTP reason phrase
                        // through as the message.
                        onResult(false, res.message(), null)
                    }
                },
                { err ->
                    when {
                        // request timed out
                        err.message?.contains("after 15000ms") == true -> {
                            // This branch is chosen only when the throwable's message contains the
                            // 15000ms phrase, so a timeout reported with different wording falls
                            // to the generic branch.
                            onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                        }
                        else -> {
                            // A null message also lands here, because the safe call yields null
                            // and null == true is false.
                            onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                        }
                    }
                }
            )
        // Disposing the returned handle cancels the request and stops onResult from being called.
        return disposable
    }

    /**
     * Cancels order noOrder with reason alasan. Both strings go to batal_order_customer as given,
     * and the response is handled exactly like order.
     */
    override fun cancel(
        noOrder: String,
        alasan: String,
        onResult: (result: Boolean, message: String, data: ResponseBasic?) -> Unit
    ): Disposable {
        val disposable: Disposable = apiClient.batal_order_customer(noOrder,alasan)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { res ->
                    if (res.isSuccessful) {
                        val response = res.body()
                        // This is the same null guard as in order: no body or no status gives the
                        // server-problem message instead of an exception.
                        if (response?.status != null) {
                            if (response.status) {
                                onResult(true, response.message.toString(), response)
                            } else {
                                onResult(false, response.message.toString(), null)
                            }
                        } else {
                            onResult(false, "Maaf, Terjadi masalah di server", null)
                        }
                    } else if (res.code() == 400) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (res.code() == 401) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (res.code() == 403) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (res.code() == 404) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (res.code() == 500) {
                        // As in order, 500 is the only code with the server-busy text.
                        onResult(
                            false,
                            "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                            null
                        )
                    } else if (res.code() == 501) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (res.code() == 502) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (res.code() == 503) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else {
                        // Any unlisted code forwards res.message(), the HTTP reason phrase.
                        onResult(false, res.message(), null)
                    }
                },
                { err ->
                    when {
                        // request timed out
                        err.message?.contains("after 15000ms") == true -> {
                            // The timeout is detected by the same message-text match as in order.
                            onResult(
                                false,
                                "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",
                                null
                            )
                        }
                        else -> {
                            onResult(
                                false,
                                "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                                null
                            )
                        }
                    }
                }
            )

        return disposable
    }
}
