/*
 * Fetches a list of Login records through the API client for the given parameter map and reduces
 * every outcome to exactly one onResult call: a success flag, a message for the user, and the list
 * or null. The request runs on the RxJava io scheduler and results come back on the Android main
 * thread, so onResult may update views. The caller must keep the returned Disposable and dispose
 * it to drop a pending callback.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.ResponseListPengguna
import com.lorvotia.rsbhayangkara.model.response.login.Login
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ListPenggunaRepositoryImpl(private val apiClient : ApiClient) : ListPenggunaRepository{
    /**
     * Three outcomes are possible: a successful HTTP reply, an HTTP error code, or a thrown error.
     * In the error lambda, a throwable whose message contains "after 15000ms" gets the
     * unstable-connection text. Any other throwable gets the generic connection text, including
     * one with a null message, because the null-safe contains yields null and null == true is
     * false.
     */
    override fun getData(
        param: HashMap<String, String>,
        onResult: (status: Boolean, data: String, syncData: MutableList<Login>?) -> Unit
    ): Disposable =
        apiClient.listPengguna(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // A null body or a body of another type makes this cast throw. RxJava 2 routes
                    // an exception thrown in the success lambda to the error lambda, so the caller
                    // then receives the generic connection message.
                    val data = response.body() as ResponseListPengguna
                    // A null status throws in the same way. If status is true but the data field
                    // is null, success is still reported, with a null list.
                    if (data.status!!) {
                        onResult(true, data.message.toString(), data.data?.toMutableList())
                    } else onResult(false, data.message.toString(), null)
                } else {
                    // Codes 400, 401, 403, 404, 501, 502 and 503 all map to one connection
                    // message, and 500 maps to a separate server message. Any other code, for
                    // example 405, passes the HTTP status message through unchanged.
                    if (response.code() == 400)
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    else if (response.code() == 401) onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    else if (response.code() == 403) onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    else if (response.code() == 404) onResult(
                        false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    else if (response.code() == 500) onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    else if (response.code() == 501) onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    else if (response.code() == 502) onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    else if (response.code() == 503) onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    else onResult(false, response.message(), null)
                }
            }) { t: Throwable ->
                if ((t.message)?.contains("after 15000ms") == true) onResult(
                    false,
                    "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",
                    null
                )
                else onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
            }
}
