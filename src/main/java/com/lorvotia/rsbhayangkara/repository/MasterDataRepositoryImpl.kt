/*
 * Fetches several master-data lists from ApiClient (kelurahan, with an optional nama argument,
 * plus pekerjaan, pendidikan, agama and sukuras) and reports each outcome through a
 * caller-supplied onResult callback. Every method builds the same pipeline: the ApiClient call
 * runs on the io scheduler, the result is observed on the Android main thread, and every outcome
 * becomes a (status, message, data) triple. The only field shared by the methods is apiClient.
 * Each method hands back its Disposable so the caller controls the request's lifetime. The six
 * pipelines are written out separately, so a change to the error texts or status mapping must be
 * repeated in each one.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.DataItemKelurahan
import com.lorvotia.rsbhayangkara.model.response.DataItemPekerjaan
import com.lorvotia.rsbhayangkara.model.response.DataItemPendidikan
import com.lorvotia.rsbhayangkara.model.response.DataItemSukuRas
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state besides apiClient, so one instance can serve several callers at once. Each call
 * starts its own independent subscription and this class caches nothing, so calling the same
 * method twice issues two requests.
 */
class MasterDataRepositoryImpl(private val apiClient: ApiClient) : MasterDataRepository {

    /**
     * Loads the kelurahan list with no argument. The callback receives status true only when the
     * HTTP response is successful and its body also reports status true; every other outcome
     * reports false with null data and a message chosen below.
     */
    override fun kelurahan(onResult: (status: Boolean, message: String, data: List<DataItemKelurahan>?) -> Unit): Disposable {
        // subscribeOn moves the network call to the io scheduler so the calling thread is not
        // blocked. observeOn then delivers both the response lambda and the error lambda on the
        // Android main thread, so onResult may touch views directly; without observeOn, onResult
        // would run on an io thread.
        val disposable = apiClient.kelurahan()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccessful) {
                        // body() is read only inside the isSuccessful branch. For unsuccessful
                        // responses the error body is never read, and the message comes from the
                        // status code instead.
                        val resp = response.body()
                        // Both branches of this check handle HTTP-successful responses; the body's
                        // own status flag alone decides whether data is passed on.
                        if (resp?.status!!) {
                            // The string template keeps the message argument a non-null String, so
                            // a null message arrives as the text "null". toMutableList hands the
                            // callback a new list rather than the body's own list. If the body's
                            // data is null, data stays null here, so status true does not
                            // guarantee a non-null list.
                            onResult(true, "${resp.message}", resp.data?.toMutableList())
                        } else {
                            // A successful HTTP response can still be a failure at the application
                            // level. The server's own message is passed on, and data is forced to
                            // null even if the body carried some.
                            onResult(false, "${resp.message}", null)
                        }
                    } else {
                        // Maps HTTP status codes to fixed user-facing texts. Worked cases: 404
                        // gives the connection text, 500 gives the separate server text, and a
                        // code not listed, such as 409, falls to else, which passes
                        // response.message(), the reason phrase of the HTTP status line.
                        when (response.code()) {
                            // Codes 400, 401, 403 and 404 all share one text, so the caller cannot
                            // tell them apart from the message; only the false status and null
                            // data are meaningful for branching.
                            400 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            401 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            403 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            404 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            // 500 is the only status code with its own text; 501, 502 and 503
                            // below reuse the connection text used for 400.
                            500 -> onResult(
                                false,
                                "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                                null
                            )
                            501 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            502 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            503 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            else -> onResult(false, response.message(), null)
                        }
                    }
                },
                { e ->
                    if (e.message?.contains("after 15000ms") == true) {
                        // The error lambda receives throwables raised by the request itself, when
                        // no response object exists. Only a throwable whose message contains the
                        // exact substring "after 15000ms" gets this text. The match is literal and
                        // case-sensitive, so a differently worded message goes to the else branch.
                        onResult(
                            false,
                            "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",
                            null
                        )
                    } else {
                        // Covers every other throwable, including one with a null message: a null
                        // contains result is not equal to true.
                        onResult(
                            false,
                            "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                            null
                        )
                    }
                }
            )
        // The caller owns this Disposable and should dispose it when the result is no longer
        // wanted, for example when its screen is destroyed. After disposal, RxJava drops any later
        // result, so onResult is not called.
        return disposable
    }

    /**
     * Same flow as the no-argument kelurahan, but nama is forwarded unchanged to
     * apiClient.kelurahan(nama). No validation or trimming of nama happens in this class.
     */
    override fun kelurahan(
        nama: String,
        onResult: (status: Boolean, message: String, data: List<DataItemKelurahan>?) -> Unit
    ): Disposable {
        // This overload has its own copy of the pipeline. A change made to the status mapping or
        // messages in the no-argument version is not picked up here.
        val disposable = apiClient.kelurahan(nama)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccessful) {
                        val resp = response.body()
                        if (resp?.status!!) {
                            onResult(true, "${resp.message}", resp.data?.toMutableList())
                        } else {
                            onResult(false, "${resp.message}", null)
                        }
                    } else {
                        // Example: a 401 returns false, the same text as 400, 403 and 404, and
                        // null data.
                        when (response.code()) {
                            400 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            401 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            403 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            404 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            500 -> onResult(
                                false,
                                "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                                null
                            )
                            501 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            502 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            503 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            else -> onResult(false, response.message(), null)
                        }
                    }
                },
                { e ->
                    if (e.message?.contains("after 15000ms") == true) {
                        // A request that fails here never produced an HTTP status, so the when
                        // block above is not reached; for one request, the response path and this
                        // path exclude each other.
                        onResult(
                            false,
                            "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",
                            null
                        )
                    } else {
                        onResult(
                            false,
                            "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                            null
                        )
                    }
                }
            )
        // Disposing this while the request is still running stops delivery entirely. A caller that
        // shows a loading indicator cannot rely on onResult to hide it after disposing.
        return disposable
    }

    /**
     * Loads the pekerjaan list into List<DataItemPekerjaan>. The success rule, status mapping and
     * messages match the kelurahan methods.
     */
    override fun pekerjaan(onResult: (status: Boolean, message: String, data: List<DataItemPekerjaan>?) -> Unit): Disposable {
        val disposable = apiClient.pekerjaan()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccessful) {
                        val resp = response.body()
                        if (resp?.status!!) {
                            // The list is created as a MutableList, but the callback parameter is
                            // typed as a read-only List, so the callback sees it only through the
                            // List interface.
                            onResult(true, "${resp.message}", resp.data?.toMutableList())
                        } else {
                            onResult(false, "${resp.message}", null)
                        }
                    } else {
                        // Worked case: a 503 produces false, the connection text and null; a 500
                        // produces false and the server text. A response in the successful range
                        // never reaches this when.
                        when (response.code()) {
                            400 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            401 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            403 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            404 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            500 -> onResult(
                                false,
                                "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                                null
                            )
                            501 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            502 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            503 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            else -> onResult(false, response.message(), null)
                        }
                    }
                },
                { e ->
                    if (e.message?.contains("after 15000ms") == true) {
                        // This class has four fixed texts: the connection text for listed status
                        // codes, the 500 text, this one, and the one in the else branch below. Any
                        // other text reaching the callback comes from the response body's message
                        // or the HTTP reason phrase.
                        onResult(
                            false,
                            "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",
                            null
                        )
                    } else {
                        onResult(
                            false,
                            "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                            null
                        )
                    }
                }
            )
        return disposable
    }

    /**
     * Loads the pendidikan list into List<DataItemPendidikan>. Success requires both the HTTP
     * layer and the body's status flag to agree.
     */
    override fun pendidikan(onResult: (status: Boolean, message: String, data: List<DataItemPendidikan>?) -> Unit): Disposable {
        // No retry, timeout operator or backoff is applied in this chain. A failure goes straight
        // to the error lambda and, since onError is terminal, is reported once.
        val disposable = apiClient.pendidikan()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccessful) {
                        val resp = response.body()
                        if (resp?.status!!) {
                            onResult(true, "${resp.message}", resp.data?.toMutableList())
                        } else {
                            onResult(false, "${resp.message}", null)
                        }
                    } else {
                        // Codes in the successful range are excluded by the isSuccessful check, so
                        // the else branch here only sees non-successful codes that are not listed.
                        when (response.code()) {
                            400 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            401 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            403 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            404 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            500 -> onResult(
                                false,
                                "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                                null
                            )
                            501 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            502 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            503 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            else -> onResult(false, response.message(), null)
                        }
                    }
                },
                { e ->
                    if (e.message?.contains("after 15000ms") == true) {
                        onResult(
                            false,
                            "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",
                            null
                        )
                    } else {
                        onResult(
                            false,
                            "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                            null
                        )
                    }
                }
            )
        return disposable
    }

    /**
     * Loads the agama list with the same success rule, status mapping and texts as the other
     * methods.
     */
    override fun agama(onResult: (status: Boolean, message: String, data: List<DataItemPekerjaan>?) -> Unit): Disposable {
        val disposable = apiClient.agama()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccessful) {
                        val resp = response.body()
                        if (resp?.status!!) {
                            onResult(true, "${resp.message}", resp.data?.toMutableList())
                        } else {
                            onResult(false, "${resp.message}", null)
                        }
                    } else {
                        // Each case passes null data. A caller that keeps showing an earlier list
                        // on failure must hold that list itself, because this method never returns
                        // partial data.
                        when (response.code()) {
                            400 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            401 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            403 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            404 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            500 -> onResult(
                                false,
                                "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                                null
                            )
                            501 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            502 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            503 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            else -> onResult(false, response.message(), null)
                        }
                    }
                },
                { e ->
                    if (e.message?.contains("after 15000ms") == true) {
                        onResult(
                            false,
                            "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",
                            null
                        )
                    } else {
                        onResult(
                            false,
                            "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                            null
                        )
                    }
                }
            )
        return disposable
    }

    /**
     * Loads the sukuras list into List<DataItemSukuRas>.
     */
    override fun sukuras(onResult: (status: Boolean, message: String, data: List<DataItemSukuRas>?) -> Unit): Disposable {
        val disposable = apiClient.sukuras()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccessful) {
                        val resp = response.body()
                        if (resp?.status!!) {
                            // Only this branch passes true; every other onResult call in the
                            // method passes false with null data. Checking data != null alone is
                            // not a reliable success test, because data can also be null here.
                            onResult(true, "${resp.message}", resp.data?.toMutableList())
                        } else {
                            onResult(false, "${resp.message}", null)
                        }
                    } else {
                        when (response.code()) {
                            400 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            401 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            403 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            404 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            500 -> onResult(
                                false,
                                "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                                null
                            )
                            501 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            502 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            // Last listed code. Anything else that is not successful, such as 504,
                            // falls through to else and shows response.message().
                            503 -> onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                            else -> onResult(false, response.message(), null)
                        }
                    }
                },
                { e ->
                    if (e.message?.contains("after 15000ms") == true) {
                        onResult(
                            false,
                            "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",
                            null
                        )
                    } else {
                        onResult(
                            false,
                            "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                            null
                        )
                    }
                }
            )
        // Returned without waiting for the request. onResult runs later on the main thread, and
        // the caller must keep this Disposable until then if it may need to cancel.
        return disposable
    }

}
