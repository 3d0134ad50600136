/*
 * Fetches three lookup lists from ApiClientSelft and turns each reply into a single
 * onResult(status, message, response) call. Each method runs its request on the RxJava io
 * scheduler, delivers on the Android main thread, and maps the outcome by the same rules. A 2xx
 * reply whose body status is true yields true with the body. Every other outcome yields false with
 * a null response and a user-facing Indonesian message. The methods share no state; each returns
 * its own Disposable, which the caller disposes to stop a pending callback.
 */
package com.lorvotia.rsbhayangkara.repository.selft_repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClientSelft
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.ResponseAgama
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.ResponseJabatan
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.ResponsePosisiKeluarga

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds only the injected client, and every call builds a fresh subscription, so calls for
 * different lists are independent of each other within this class.
 */
class ListDataRepositoryImpl(private val apiClient: ApiClientSelft) : ListDataRepository {
    /**
     * Requests the Jabatan list on Schedulers.io() and observes on AndroidSchedulers.mainThread(),
     * so onResult runs on the main thread and may update views directly. Only a 2xx reply with a
     * true status flag passes the body on; every failure path passes null as the response, so
     * callers check the Boolean before using it.
     */
    override fun getDataJabatan(onResult: (status: Boolean, message: String, response: ResponseJabatan?) -> Unit): Disposable {
        return apiClient.getJabatan()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // isSuccessful covers codes 200 to 299; the body is read only on this branch,
                    // and the branches below look at the status code alone.
                    val result = response.body()
                    // A null body or a null status makes !! throw; RxJava's lambda subscriber
                    // catches that, disposes the request and hands the exception to the error
                    // handler below, where its null message leads to the generic connection text.
                    if (result?.status!!) {
                        onResult(true, result.message, result)
                    } else {
                        // The server answered 2xx but flagged failure, so its own message is
                        // forwarded and the body is dropped.
                        onResult(false, result.message, null)
                    }
                } else if (response.code() == 400) {
                    // Codes 400, 401, 403 and 404, like 501, 502 and 503 further down, all map to
                    // the same connection-problem text; the specific code is not passed to the
                    // caller.
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 401) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )

                } else if (response.code() == 403) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 404) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 500) {
                    // 500 is the only code with its own text, asking the user to retry in a few
                    // minutes. Example: code 500 gives this text, while code 502 gives the
                    // connection text above.
                    onResult(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                } else if (response.code() == 501) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 502) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 503) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else {
                    // Any other non-2xx code, for example 405 or 429, falls through to the HTTP
                    // reason phrase from Response.message().
                    onResult(
                        false, response.message(), null
                    )
                }
            }, {
                // Reached on transport failures and on exceptions thrown from the success handler.
                // The throwable's message is matched as text: only one containing "after 15000ms"
                // is treated as an unstable connection, so a timeout reported with other wording
                // or another duration lands in the generic branch. A null message also lands
                // there, because the safe call yields null, which is not equal to true.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(
                        false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null
                    )
                } else {
                    onResult(
                        false,
                        "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                        null
                    )
                }
            })
    }

    /**
     * Same flow and message mapping as getDataJabatan, applied to the Agama list from
     * apiClient.getAgama(); a change to the status handling has to be repeated in all three
     * methods to keep their results consistent.
     */
    override fun getDataAgama(onResult: (status: Boolean, message: String, response: ResponseAgama?) -> Unit): Disposable {
        return apiClient.getAgama()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    val result = response.body()
                    // As in getDataJabatan, a null body or status throws and ends in the error
                    // handler with the generic connection text.
                    if (result?.status!!) {
                        onResult(true, result.message, result)
                    } else {
                        onResult(false, result.message, null)
                    }
                } else if (response.code() == 400) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 401) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )

                } else if (response.code() == 403) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 404) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 500) {
                    onResult(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                } else if (response.code() == 501) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 502) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 503) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else {
                    onResult(
                        false, response.message(), null
                    )
                }
            }, {
                // Timeout detection depends on the same message text as in getDataJabatan.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(
                        false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null
                    )
                } else {
                    onResult(
                        false,
                        "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                        null
                    )
                }
            })
    }

    /**
     * Same flow for the ResponsePosisiKeluarga list from apiClient.getPosisi(); failures likewise
     * deliver null as the response.
     */
    override fun getDataPosisi(onResult: (status: Boolean, message: String, response: ResponsePosisiKeluarga?) -> Unit): Disposable {
        return apiClient.getPosisi()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    val result = response.body()
                    // A null body or status here also ends in the error handler rather than in the
                    // false branch below.
                    if (result?.status!!) {
                        onResult(true, result.message, result)
                    } else {
                        onResult(false, result.message, null)
                    }
                } else if (response.code() == 400) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 401) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )

                } else if (response.code() == 403) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 404) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 500) {
                    onResult(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                } else if (response.code() == 501) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 502) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 503) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else {
                    onResult(
                        false, response.message(), null
                    )
                }
            }, {
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(
                        false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null
                    )
                } else {
                    onResult(
                        false,
                        "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                        null
                    )
                }
            })
    }
}
