/*
 * Wraps five remote calls for penunjang data behind the PenunjangRepository interface: listing,
 * adding, editing with or without an image part, and deleting. Each call goes through the injected
 * ApiClientSelft. Every method runs its request on the RxJava io scheduler and delivers the
 * outcome on the Android main thread. It then reduces that outcome to exactly one
 * onResult(isLanjut, msg, response) call. The same mapping is copied into each method: HTTP
 * success with a true status flag yields true plus the body, while HTTP error codes and thrown
 * errors become fixed user-facing texts. The returned Disposable is the caller's only handle for
 * cancelling a request whose callback has not yet run.
 */
package com.lorvotia.rsbhayangkara.repository.selft_repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClientSelft
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseListPenunjang
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Keeps no state beyond apiClient, so one instance can serve overlapping calls. Each call builds
 * its own subscription, and the caller's callback is captured only by that subscription.
 */
class PenunjangRepositoryyImpl(
    private val apiClient: ApiClientSelft
) : PenunjangRepository {
    /**
     * Fetches the list with plain string parameters. Unlike the other methods, it passes
     * resp.message to onResult directly rather than through a string template.
     */
    override fun getData(
        param: HashMap<String, String>,
        onResult: (isLanjut: Boolean, msg: String, response: ResponseListPenunjang?) -> Unit
    ): Disposable {
        // subscribeOn moves the network call off the calling thread, and observeOn puts both
        // lambdas on the main thread, so onResult may update views directly. Without observeOn,
        // the callback would run on an io thread.
        return apiClient.listPenunjang(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {

                    // isSuccessful is true only for 2xx codes. A 2xx reply can still be reported
                    // as a failure when the body's status flag is false.
                    if (it.isSuccessful) {
                        val resp = it.body()
                        // A null body or a null status fails the !! check here, so such a reply
                        // never reaches onResult through this branch.
                        if (resp?.status!!) {
                            // Only this path hands over the parsed body; every other path passes
                            // null. Callers should therefore read response only when isLanjut is
                            // true.
                            onResult(true, resp.message, resp)
                        } else onResult(false, resp.message, null)

                    } else if (it.code() == 400) {
                        // Codes 400, 401, 403, 404, 501, 502 and 503 all produce this same
                        // connection-problem text, so the caller cannot tell them apart from msg.
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)

                    } else if (it.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 500) {
                        // 500 is the only status code given its own server-trouble text.
                        onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (it.code() == 501) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 502) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 503) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        // Any other non-2xx code, for example 409 or 422, falls back to the reason
                        // phrase carried by the HTTP response.
                        onResult(false, it.message(), null)
                    }

                }, {
                    // This lambda runs when the request throws instead of producing a response,
                    // for example when no connection can be opened.
                    when {
                        // A timeout is recognised only by its message text: a throwable whose
                        // message contains after 15000ms gets the unstable-connection text. With a
                        // null message, ?.contains yields null, which is not == true, so the case
                        // falls to else.
                        it.message?.contains("after 15000ms") == true -> onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                        else -> {
                            onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                        }
                    }
                })
    }

    /**
     * Adds a record as a multipart request. The text fields travel in param as RequestBody values,
     * and partImage is handed to the client unchanged, including when it is null.
     */
    override fun saveData(
        param: HashMap<String, RequestBody>, partImage: MultipartBody.Part?,
        onResult: (isLanjut: Boolean, msg: String, response: ResponseListPenunjang?) -> Unit): Disposable {
        // Same scheduling as getData: the request runs on io and the callback runs on the main
        // thread.
        return apiClient.tambahPenunjang(param, partImage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.isSuccessful) {
                        val resp = it.body()
                        if (resp?.status!!) {
                            // The template turns resp.message into a String. If that value were
                            // null, the caller would receive the literal text null instead of a
                            // missing message.
                            onResult(true, "${resp.message}", resp)
                        } else onResult(false, "${resp.message}", null)

                    } else if (it.code() == 400) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)

                    } else if (it.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 500) {
                        onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (it.code() == 501) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 502) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 503) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        onResult(false, it.message(), null)
                    }

                }, {
                    when {
                        // This uses the same timeout test as getData, so it depends on the
                        // throwable message containing exactly that text.
                        it.message?.contains("after 15000ms") == true -> onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                        else -> {
                            onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                        }
                    }
                })
    }

    /**
     * Follows the saveData flow against the update endpoint and is meant for edits that carry an
     * image part alongside the fields.
     */
    override fun editData(
        param: HashMap<String, RequestBody>, partImage: MultipartBody.Part?,
        onResult: (isLanjut: Boolean, msg: String, response: ResponseListPenunjang?) -> Unit): Disposable {
        // Failure texts and codes are handled identically to saveData, so a caller can reuse one
        // result handler for adding and editing.
        return apiClient.updateRiwayatPenunjang(param, partImage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.isSuccessful) {
                        val resp = it.body()
                        if (resp?.status!!) {
                            onResult(true, "${resp.message}", resp)
                        } else onResult(false, "${resp.message}", null)

                    } else if (it.code() == 400) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)

                    } else if (it.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 500) {
                        onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (it.code() == 501) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 502) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 503) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        onResult(false, it.message(), null)
                    }

                }, {
                    when {
                        it.message?.contains("after 15000ms") == true -> onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                        else -> {
                            onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                        }
                    }
                })
    }

    /**
     * This update variant sends no image part at all. It calls a separate client method instead of
     * passing a null part to editData.
     */
    override fun editDataTanpaFoto(
        param: HashMap<String, RequestBody>,
        onResult: (isLanjut: Boolean, msg: String, response: ResponseListPenunjang?) -> Unit): Disposable {
        // Only the parameter map is forwarded; every RequestBody in it must already be built by
        // the caller.
        return apiClient.updateRiwayatPenunjangTanpaFoto(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.isSuccessful) {
                        val resp = it.body()
                        if (resp?.status!!) {
                            // A true result here carries the response body, just as in editData,
                            // so callers can treat both edit paths alike.
                            onResult(true, "${resp.message}", resp)
                        } else onResult(false, "${resp.message}", null)

                    } else if (it.code() == 400) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)

                    } else if (it.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 500) {
                        onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (it.code() == 501) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 502) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 503) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        onResult(false, it.message(), null)
                    }

                }, {
                    when {
                        it.message?.contains("after 15000ms") == true -> onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                        else -> {
                            onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                        }
                    }
                })
    }

    /**
     * Deletes using string parameters, like getData. On success the body is still handed to the
     * caller typed as ResponseListPenunjang.
     */
    override fun hapusData(
        param: HashMap<String, String>,
        onResult: (isLanjut: Boolean, msg: String, response: ResponseListPenunjang?) -> Unit): Disposable {
        // The same io/main-thread scheduling applies. If the returned Disposable is disposed
        // before the reply arrives, neither lambda runs and onResult is never called.
        return apiClient.hapusPenunjang(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.isSuccessful) {
                        val resp = it.body()
                        if (resp?.status!!) {
                            // For a delete, isLanjut is true only when the HTTP reply is 2xx and
                            // the body's status flag is true.
                            onResult(true, "${resp.message}", resp)
                        } else onResult(false, "${resp.message}", null)

                    } else if (it.code() == 400) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)

                    } else if (it.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 500) {
                        onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (it.code() == 501) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 502) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 503) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        // Codes outside the listed set again surface the HTTP reason phrase rather
                        // than a fixed text.
                        onResult(false, it.message(), null)
                    }

                }, {
                    when {
                        // Any thrown error whose message lacks the timeout text, including one
                        // with no message at all, gets the generic check-your-connection text.
                        it.message?.contains("after 15000ms") == true -> onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                        else -> {
                            onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                        }
                    }
                })
    }
}
