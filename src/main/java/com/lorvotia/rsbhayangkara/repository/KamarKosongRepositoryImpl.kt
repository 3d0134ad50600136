/*
 * Wraps five remote calls made through the injected ApiClient and turns each reply into one
 * onResult(status, message, data) callback. Every method builds the same reactive chain: the
 * request runs on the IO scheduler, the handlers run on the Android main thread, and a success
 * handler and an error handler map the outcome to a boolean, a user-facing message and optional
 * data. A 2xx HTTP code alone is not enough, because the body's own status flag decides whether
 * data is passed on. Each method returns the Disposable of its subscription, which the caller
 * keeps in order to cancel the request.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.BookKamar
import com.lorvotia.rsbhayangkara.model.response.DataItemKamarKosong
import com.lorvotia.rsbhayangkara.model.response.DetailItemKamarKosong

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * apiClient is the only field, so the methods share no state. Each call starts its own independent
 * subscription, and several calls can be in flight at once.
 */
class KamarKosongRepositoryImpl (
    private val apiClient: ApiClient
) : KamarKosongRepository{
    /**
     * Requests bedrawatinap with no parameters and reports its items as a list. onResult is called
     * from either the success handler or the error handler below. If the returned Disposable is
     * disposed before the reply arrives, neither handler runs.
     */
    override fun getData(
        onResult: (
            status: Boolean,
            responMsg: String,
            data: MutableList<DataItemKamarKosong>?
        ) -> Unit
    ): Disposable {

        // subscribeOn moves the network call off the caller's thread. observeOn makes both
        // handlers, and so onResult, run on the main thread. Without observeOn, onResult would be
        // called on an IO thread.
        val result = apiClient.bedrawatinap()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // isSuccessful is true for HTTP 200 to 299. In that case the body is expected
                    // to carry status, message and data.
                    val kamarResponse = response.body()
                    // The body's status flag, not the HTTP code, picks the branch. For example,
                    // HTTP 200 with status false reports failure with the server's message and no
                    // data.
                    if (kamarResponse!!.status!!) {
                        // The template "$msg" turns a null message into the text "null", because
                        // onResult takes a non-null String.
                        val msg = kamarResponse.message
                        // toMutableList copies the items into a new list that the caller may
                        // change. A null data field stays null and is still reported with status
                        // true.
                        val data = kamarResponse.data?.toMutableList()
                        onResult(true, "$msg", data)
                    } else {
                        val msg = kamarResponse.message
                        onResult(false, "$msg", null)
                    }
                } else if (response.code() == 400) {
                    // Client errors 400, 401, 403 and 404 all show the same connectivity message.
                    // The caller cannot tell them apart from the text.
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
                    // Only HTTP 500 gets the separate server-busy message, which asks the user to
                    // retry in a few minutes.
                    onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                } else if (response.code() == 501) {
                    // 501, 502 and 503 get the same connectivity message as the 4xx codes above,
                    // not the server-busy one.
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
                    // Any non-2xx code not listed above, such as 405 or 504, passes Retrofit's
                    // HTTP status message from Response.message() through unchanged as the
                    // callback text.
                    val msg = response.message()
                    onResult(false, msg, null)
                }
            }, { error ->
                //pesan timeout koneksi
                if (error.message?.contains("after 15000ms") == true) {
                    // The error handler runs when the call itself fails, not on a non-2xx reply. A
                    // throwable whose message contains the literal text "after 15000ms" is
                    // reported as an unstable connection. A timeout message with another duration,
                    // or a null message, falls to the generic branch below.
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    // Every other failure gets the generic check-your-connection message. The
                    // throwable itself is not handed to onResult.
                    onResult(
                        false,
                        "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                        null
                    )
                }
            })

        // The caller should keep this Disposable and dispose it when it no longer wants the
        // result. Otherwise onResult can still fire later on the main thread.
        return result
    }

    /**
     * Follows the same flow as getData, but passes param unchanged to bedrawatinapDetail and
     * yields DetailItemKamarKosong items.
     */
    override fun getDetailData(
        param: HashMap<String, String>,
        onResult: (status: Boolean, responMsg: String, data: MutableList<DetailItemKamarKosong>?) -> Unit
    ): Disposable {

        // The schedulers match getData, so callers of both methods receive results on the main
        // thread, in whatever order the replies arrive.
        val result = apiClient.bedrawatinapDetail(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    val kamarResponse = response.body()
                    // Example: HTTP 200 with status true and three items gives onResult(true,
                    // message, list of three). Status false gives onResult(false, message, null)
                    // even if the body carried data.
                    if (kamarResponse!!.status!!) {
                        val msg = kamarResponse.message
                        // The copy gives the caller its own mutable list. Null data stays null.
                        val data = kamarResponse.data?.toMutableList()
                        onResult(true, "$msg", data)
                    } else {
                        val msg = kamarResponse.message
                        onResult(false, "$msg", null)
                    }
                } else if (response.code() == 400) {
                    // The mapping of HTTP codes to messages is the same in every method of this
                    // class. Changing one message text means editing each method's copy.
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
                    // Example: HTTP 500 gives onResult(false, server-busy message, null), while
                    // HTTP 502 further down gives the connectivity message.
                    onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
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
                    // Example: HTTP 409 is not listed, so its status message from
                    // Response.message() becomes the callback text.
                    val msg = response.message()
                    onResult(false, msg, null)
                }
            }, { error ->
                //pesan timeout koneksi
                if (error.message?.contains("after 15000ms") == true) {
                    // Same timeout text check as in getData. Only throwables whose message
                    // contains "after 15000ms" get the unstable-connection wording.
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(
                        false,
                        "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                        null
                    )
                }
            })

        // Returned right after subscribing, before any reply has arrived. The result reaches the
        // caller only through onResult.
        return result
    }

    /**
     * Sends param to bookingbed and reports a single BookKamar instead of a list. Failures still
     * pass null data.
     */
    override fun bookKamar(
        param: HashMap<String, String>,
        onResult: (status: Boolean, responMsg: String, data: BookKamar?) -> Unit
    ): Disposable {

        // Scheduling matches the other methods, so the booking reply is delivered on the main
        // thread.
        val result = apiClient.bookingbed(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    val responResponse = response.body()
                    // As elsewhere, status true is the only path that passes data on. Every other
                    // branch reports null.
                    if (responResponse!!.status!!) {
                        val msg = responResponse.message
                        // The object is passed on as it is, without copying, and may be null even
                        // when status is true.
                        val data = responResponse.data
                        onResult(true, "$msg", data)
                    } else {
                        val msg = responResponse.message
                        onResult(false, "$msg", null)
                    }
                } else if (response.code() == 400) {
                    // 400 through 404 here, like in the list methods, collapse into the single
                    // connectivity message.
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
                    // HTTP 500 is again the only code given the retry-later message.
                    onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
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
                    // Unlisted codes expose the server's status message directly to the user for
                    // this booking call as well.
                    val msg = response.message()
                    onResult(false, msg, null)
                }
            }, { error ->
                //pesan timeout koneksi
                if (error.message?.contains("after 15000ms") == true) {
                    // A timeout whose message contains "after 15000ms" is reported as an unstable
                    // connection. Other failures get the generic message.
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(
                        false,
                        "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                        null
                    )
                }
            })

        // The Disposable covers only this one booking request. Disposing it suppresses the
        // callback but cannot be assumed to undo a request already received by the server.
        return result
    }

    /**
     * Asks historyBookingBed with nik and yields a list of BookKamar through the same branches as
     * the other list methods.
     */
    override fun historyBookKamar(
        nik: String,
        onResult: (status: Boolean, responMsg: String, data: MutableList<BookKamar>?) -> Unit
    ): Disposable {


        // nik is forwarded unchanged. Any checking of its value is left to the API.
        val result = apiClient.historyBookingBed(nik)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    val responResponse = response.body()
                    if (responResponse!!.status!!) {
                        val msg = responResponse.message
                        // toMutableList copies the items. Null data stays null while status is
                        // still true.
                        val data = responResponse.data?.toMutableList()
                        onResult(true, "$msg", data)
                    } else {
                        val msg = responResponse.message
                        onResult(false, "$msg", null)
                    }
                } else if (response.code() == 400) {
                    // 4xx codes here are mapped the same way as in getData and bookKamar.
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
                    // Example: a 500 reply from historyBookingBed yields onResult(false,
                    // server-busy message, null).
                    onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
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
                    // Example: a 429 reply is not listed, so its HTTP status message becomes the
                    // callback text.
                    val msg = response.message()
                    onResult(false, msg, null)
                }
            }, { error ->
                //pesan timeout koneksi
                if (error.message?.contains("after 15000ms") == true) {
                    // Unstable-connection wording is chosen only by the literal "after 15000ms"
                    // match in the throwable's message.
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(
                        false,
                        "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                        null
                    )
                }
            })

        // The caller disposes this Disposable to drop the pending history reply.
        return result
    }

    /**
     * Asks cekBookingStatus with nik. The reply shape and handling match historyBookKamar, so both
     * yield MutableList<BookKamar> through identical branches.
     */
    override fun cekBookingStatus(
        nik: String,
        onResult: (status: Boolean, responMsg: String, data: MutableList<BookKamar>?) -> Unit
    ): Disposable {

        // Like every method here, it subscribes immediately, so the request is sent as soon as
        // this method is called, not when the caller reads the result.
        val result = apiClient.cekBookingStatus(nik)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    val responResponse = response.body()
                    // The body's status flag decides success. HTTP 200 with status false reports
                    // the server's message with null data.
                    if (responResponse!!.status!!) {
                        val msg = responResponse.message
                        val data = responResponse.data?.toMutableList()
                        // The data is copied into a new mutable list. Null data is reported as
                        // null with status true.
                        onResult(true, "$msg", data)
                    } else {
                        val msg = responResponse.message
                        onResult(false, "$msg", null)
                    }
                } else if (response.code() == 400) {
                    // The connectivity message covers 400, 401, 403 and 404 in this method too.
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
                    // HTTP 500 is the one code given the retry-later text.
                    onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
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
                    // Codes without their own branch pass Response.message() through unchanged.
                    val msg = response.message()
                    onResult(false, msg, null)
                }
            }, { error ->
                //pesan timeout koneksi
                if (error.message?.contains("after 15000ms") == true) {
                    // Timeouts are matched by the literal text "after 15000ms". Any other failure
                    // text falls to the generic message below.
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(
                        false,
                        "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                        null
                    )
                }
            })

        // The caller owns this Disposable, exactly as with the other four methods.
        return result
    }
}
