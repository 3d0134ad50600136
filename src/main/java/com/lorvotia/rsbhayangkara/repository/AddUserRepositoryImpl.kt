/*
 * Sends the add-user form map through ApiClient.daftar_slave and turns the Retrofit response into
 * exactly one onResult call. The request runs on the IO scheduler and the callback runs on the
 * Android main thread. HTTP status codes and transport errors each map to a fixed Indonesian user
 * message. Only a successful body whose status is true passes its data on.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.user.ResponseUser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class AddUserRepositoryImpl(

    private val apiClient: ApiClient

) : AddUserRepository {
    override fun saveData(
        param: HashMap<String, String>,
        onResult: (result: Boolean, message: String, data: ResponseUser?) -> Unit
    ): Disposable {
        // subscribeOn puts the network call on the IO pool, and observeOn moves both lambdas to
        // the main thread, so onResult can update views directly.
        val disposable: Disposable = apiClient.daftar_slave(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { res ->
                    if (res.isSuccessful) {
                        val response = res.body()
                        // Expects a body with a non-null status at this point; the !! throws when
                        // either the body or its status is missing.
                        if (response?.status!!) {
                            onResult(true, response.message.toString(), response)
                        } else {
                            // A false status still forwards the server's own message but withholds
                            // the body, so callers get null data on every path except success.
                            onResult(false, response.message.toString(), null)
                        }
                    } else if (res.code() == 400) {
                        // Codes 400, 401, 403, 404 and 501 to 503 all get the same connection
                        // message; only 500 gets its own server-busy text. For example, a 404
                        // yields false, the connection message and null.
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
                        // Any other non-2xx code, such as 409, falls through to the HTTP reason
                        // phrase from res.message().
                        onResult(false, res.message(), null)
                    }
                },
                { err ->
                    when {
                        // request timed out
                        err.message?.contains("after 15000ms") == true -> {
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

        // Disposing this handle drops the pending subscription, so onResult is not called
        // afterwards.
        return disposable

    }
}
