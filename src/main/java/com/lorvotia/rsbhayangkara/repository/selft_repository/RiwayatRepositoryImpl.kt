/*
 * Turns five remote calls on ApiClientSelft into callback methods that all behave the same way.
 * Each method subscribes to the client's stream and runs the request on the RxJava IO scheduler.
 * It delivers the outcome on the Android main thread as one onResult(isSuccess, message, data)
 * call and returns the Disposable to the caller. The outcome is sorted into three cases: a
 * successful response whose body status decides success, an unsuccessful HTTP code mapped to a
 * fixed user message, or a stream error mapped to a connection message. No state is shared between
 * calls apart from the injected client.
 */
package com.lorvotia.rsbhayangkara.repository.selft_repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClientSelft
import com.lorvotia.rsbhayangkara.model.response.login.ResponseLogin
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseListDiagnosa
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseRiwayat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The only field is the injected apiClient, and each method builds an independent subscription
 * from it. Calls do not depend on one another and can be made in any order.
 */
class RiwayatRepositoryImpl(private val apiClient: ApiClientSelft) : RiwayatRepository {
    /**
     * Looks up records using the caller's key/value map, which is passed unchanged to
     * apiClient.riwayat. On success, onResult receives true, the body's own message and the whole
     * ResponseRiwayat. Every other outcome passes null as data.
     */
    override fun getData(
        param: MutableMap<String,String>,
        onResult: (isSuccess: Boolean, message: String?, data: ResponseRiwayat?) -> Unit
    ): Disposable {
        // Subscribing here starts the request immediately. The caller should keep the returned
        // Disposable and dispose it when the result is no longer wanted, which stops onResult from
        // firing later on the main thread.
        return apiClient.riwayat(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // A successful response can still report failure through its body. The status
                    // flag, not the HTTP code, decides the boolean passed to onResult.
                    val data = response.body()
                    // If the body or its status is null, the !! throws inside this onNext lambda.
                    // RxJava 2 routes that exception to the error lambda below, so the caller gets
                    // one of the connection messages rather than a crash.
                    if (data?.status!!)
                        onResult(true, data.message, data)
                    else
                        onResult(false, data.message, null)
                } else {
                    // The branches are checked in order against the unsuccessful status code. The
                    // value 500 gets its own message asking the user to retry in a few minutes.
                    // The codes 400, 401, 403, 404, 501, 502 and 503 all share one connection
                    // message.
                    when {
                        // For example, a 401 response ends here with isSuccess false, the shared
                        // connection message and null data. No information about authorisation
                        // reaches the caller.
                        response.code() == 400 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 401 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 403 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 404 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        // This is the only mapped code with a different text. Changing the message
                        // for 500 does not affect the other listed codes.
                        response.code() == 500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        response.code() == 501 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 502 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 503 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        else -> onResult(false, response.message(), null)
                    }
                }
            },
                { error ->
                    if (error.message?.contains("after 15000ms") == true) {
                        // Chosen only when the error's message contains the literal text "after
                        // 15000ms". A null error message makes the safe-call comparison false, so
                        // that case falls to the generic message.
                        onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                    } else {
                        // Any other error, including an exception thrown by the success lambda
                        // above, ends here with the generic connection message and null data.
                        onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                    }
                })
    }

    /**
     * Takes no parameters and calls apiClient.riwayatDiagnosa. It applies the same thread hops,
     * status check and code-to-message mapping as getData, but hands back a ResponseListDiagnosa.
     */
    override fun getDataDiagnosa(
        onResult: (isSuccess: Boolean, message: String?, data: ResponseListDiagnosa?) -> Unit
    ): Disposable {
        // As in getData, the subscription starts here and the returned Disposable is the caller's
        // handle for stopping the callback.
        return apiClient.riwayatDiagnosa()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // The message is passed through as nullable here, so onResult can receive a
                    // null message on both the success and the failure path.
                    val data = response.body()
                    // A null body or null status throws at the !! and surfaces through the error
                    // lambda as a connection message.
                    if (data?.status!!)
                        onResult(true, data.message, data)
                    else
                        onResult(false, data.message, null)
                } else {
                    // The code-to-message table is the same as in getData. A maintainer changing
                    // one table must edit each method separately, because the five methods share
                    // no helper.
                    when {
                        response.code() == 400 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 401 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 403 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 404 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        // Only a 500 response gets the "server is having problems, try again in a
                        // few minutes" text here.
                        response.code() == 500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        response.code() == 501 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 502 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 503 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        else -> onResult(false, response.message(), null)
                    }
                }
            },
                { error ->
                    if (error.message?.contains("after 15000ms") == true) {
                        // A timeout-style error whose message contains "after 15000ms" gets the
                        // unstable-connection text. Every other failure gets the generic text
                        // below.
                        onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                    } else {
                        // Reached for all remaining errors, including a null error message.
                        onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                    }
                })
    }

    /**
     * Sends the caller's map to apiClient.riwayatInsert and reports the outcome through onResult.
     * The response body is typed as ResponseLogin, and only its status and message are read here.
     */
    override fun saveData(
        param: HashMap<String,String>,
        onResult: (isSuccess: Boolean,  message: String?, data: ResponseLogin?) -> Unit
    ): Disposable {
        // The request runs on the IO scheduler and the callback runs on the main thread, so
        // onResult can touch UI directly.
        return apiClient.riwayatInsert(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // Unlike getData, the message is converted with toString() on a nullable
                    // value. A null message therefore reaches onResult as the four-letter text
                    // "null" instead of null.
                    val data = response.body()
                    // The body is still unwrapped with !!, so the earlier safe calls on data do
                    // not prevent a throw when the body or status is null. That throw goes to the
                    // error lambda.
                    if (data?.status!!)
                        onResult(true, data?.message.toString(), data)
                    else
                        onResult(false, data?.message.toString(), null)
                } else {
                    // The mapping is the same as in the read methods: 500 has its own text, the
                    // seven other listed codes share one text, and any unlisted code such as 409
                    // passes response.message() through.
                    when {
                        response.code() == 400 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 401 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 403 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 404 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        response.code() == 501 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 502 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 503 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        else -> onResult(false, response.message(), null)
                    }
                }
            },
                { error ->
                    if (error.message?.contains("after 15000ms") == true) {
                        // This message is used for a save that failed with an error whose message
                        // contains "after 15000ms".
                        onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                    } else {
                        onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                    }
                })
    }

    /**
     * Sends the caller's map to apiClient.riwayatUpdate and otherwise matches saveData exactly,
     * including the toString() conversion of the body message.
     */
    override fun update(
        param: HashMap<String, String>,
        onResult: (isSuccess: Boolean, message: String?, data: ResponseLogin?) -> Unit
    ): Disposable {
        // Each call to update creates a new subscription. Calling it twice sends two requests and
        // produces two onResult callbacks.
        return apiClient.riwayatUpdate(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // When the body's status is true, the whole body is passed as data. When it is
                    // false, onResult still carries the server's message, but data is null.
                    val data = response.body()
                    if (data?.status!!)
                        onResult(true, data?.message.toString(), data)
                    else
                        onResult(false, data?.message.toString(), null)
                } else {
                    // An unlisted code uses the response's own reason text, which may be empty
                    // depending on what the server sent.
                    when {
                        response.code() == 400 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 401 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 403 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 404 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        response.code() == 501 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 502 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 503 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        else -> onResult(false, response.message(), null)
                    }
                }
            },
                { error ->
                    if (error.message?.contains("after 15000ms") == true) {
                        // The same 15000ms text check used by the other methods, so all five
                        // report timeouts with identical wording.
                        onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                    } else {
                        onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                    }
                })
    }

    /**
     * Sends the caller's map to apiClient.hapusRiwayat and reports through the same three-way
     * outcome as saveData and update.
     */
    override fun hapusRiwayat(
        param: HashMap<String, String>,
        onResult: (isSuccess: Boolean, message: String?, data: ResponseLogin?) -> Unit
    ): Disposable {
        // As elsewhere, disposing the returned handle before the response arrives means onResult
        // is never called for this request.
        return apiClient.hapusRiwayat(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // The body is read once, and its status and message drive the callback. A
                    // status of false yields isSuccess false with the server's message text.
                    val data = response.body()
                    if (data?.status!!)
                        onResult(true, data?.message.toString(), data)
                    else
                        onResult(false, data?.message.toString(), null)
                } else {
                    // The code table is identical to the other four methods, so a 404 here yields
                    // the shared connection message and not a "not found" text.
                    when {
                        response.code() == 400 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 401 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 403 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 404 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        // Only 500 maps to the retry-later message in this method as well.
                        response.code() == 500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        response.code() == 501 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 502 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        response.code() == 503 -> onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                        else -> onResult(false, response.message(), null)
                    }
                }
            },
                { error ->
                    if (error.message?.contains("after 15000ms") == true) {
                        // A delete that fails with an error whose message contains "after 15000ms"
                        // reports the unstable-connection text.
                        onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                    } else {
                        // Every other failure of the delete request, including a null error
                        // message, reports the generic connection text with null data.
                        onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                    }
                })
    }

}
