/*
 * Fetches a list of questions, fetches assessment history by id, and submits an assessment, each
 * through one call on ApiClient whose result is handed to a caller-supplied onResult callback.
 * Every method follows the same path: the request runs on the RxJava io scheduler, the result is
 * observed on the Android main thread, and the response is reduced to a status flag, a user-facing
 * message and optional data. HTTP failures map to fixed messages by status code, and transport
 * errors map to one of two connection messages. The returned Disposable is the caller's handle;
 * disposing it before the response arrives stops onResult from being called.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.ResponseBasic
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.AssessmentCovid
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.AssessmentHistory
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.PertanyaanCovid
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.ResponseAssessmentHistory
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.ResponsePertanyaanCovid
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state besides the injected ApiClient, so each call is independent and several requests
 * may be in flight at once, each with its own Disposable and callback.
 */
class AssessmentCovidRepositoryImpl(private val apiClient: ApiClient) : AssessmentCovidRepository {

    /**
     * Loads the question list; onResult runs exactly once on the main thread, with true and the
     * list on success, or false, a message and null data on any failure.
     */
    override fun getData(onResult: (status: Boolean, message: String, data: MutableList<PertanyaanCovid>?) -> Unit): Disposable =
        apiClient.listPertanyaanCovid()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // body() can be null even for a 2xx response, so the declared type is
                    // nullable.
                    val content: ResponsePertanyaanCovid? = response.body()
                    // The !! needs both a non-null body and a non-null status; if either is null a
                    // NullPointerException is thrown inside the success lambda, and RxJava routes
                    // it to the error lambda below, which reports the generic connection message.
                    if (content?.status!!) {
                        // The message is interpolated, so a null message arrives as the text
                        // "null"; data is copied into a new mutable list, or passed as null if the
                        // server sent no data.
                        onResult(
                            true,
                            "${content.message}",
                            content.data?.toMutableList()
                        )
                    } else {
                        // A well-formed reply whose status is false still counts as a failure: the
                        // server's own message goes to the caller and the data is dropped.
                        onResult(
                            false,
                            "${content.message}",
                            null
                        )
                    }
                } else {
                    // Codes 400, 401, 403, 404, 501, 502 and 503 all yield the same connection
                    // message; only 500 gets a separate server-trouble message, and every other
                    // code uses the HTTP reason phrase.
                    when (response.code()) {
                        400 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        401 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        403 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        404 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        // 500 is the only code with its own message, telling the user to retry in
                        // a few minutes.
                        500 -> {
                            onResult(
                                false,
                                "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                                null
                            )
                        }
                        501 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        502 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        503 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        else -> {
                            // For codes not listed, for example 409, the text comes from
                            // response.message(), the HTTP status line's reason phrase, which may
                            // be empty with some servers.
                            onResult(
                                false,
                                response.message(),
                                null
                            )
                        }
                    }
                }
            }, { error ->
                run {
                    // Transport failures arrive here, and so do exceptions thrown in the success
                    // lambda; only the error's message text decides which of two messages is
                    // shown.
                    val e = error.message
                    // The == true comparison treats a null message as no match, so an error
                    // without a message falls through to the general connection message; a message
                    // containing "after 15000ms" is reported as an unstable connection.
                    if (e?.contains("after 15000ms") == true) {
                        onResult(
                            false,
                            "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",
                            null
                        )
                    } else {
                        // Covers every other error, including exceptions raised while reading a
                        // malformed body.
                        onResult(
                            false,
                            "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                            null
                        )
                    }
                }
            })

    /**
     * Same flow as getData, for the assessment history of the given id; id goes to ApiClient as
     * is, with no check for empty text.
     */
    override fun getDataHistory(id:String, onResult: (status: Boolean, message: String, data: MutableList<AssessmentHistory>?) -> Unit): Disposable =
        apiClient.listHistoryAssessmentCovid(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    val content: ResponseAssessmentHistory? = response.body()
                    // As in getData, a null body or null status throws here and ends in the error
                    // lambda's generic connection message.
                    if (content?.status!!) {
                        onResult(
                            true,
                            "${content.message}",
                            content.data?.toMutableList()
                        )
                    } else {
                        onResult(
                            false,
                            "${content.message}",
                            null
                        )
                    }
                } else {
                    // Identical code-to-message mapping to getData: 500 alone differs, and
                    // unlisted codes use the reason phrase.
                    when (response.code()) {
                        400 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        401 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        403 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        404 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        500 -> {
                            onResult(
                                false,
                                "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                                null
                            )
                        }
                        501 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        502 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        503 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        else -> {
                            onResult(
                                false,
                                response.message(),
                                null
                            )
                        }
                    }
                }
            }, { error ->
                run {
                    val e = error.message
                    // Same timeout check as getData: a null message goes to the else branch.
                    if (e?.contains("after 15000ms") == true) {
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
            })

    /**
     * Submits an assessment; the callback's data slot is typed ResponseBasic but is passed null in
     * every branch, so callers learn the outcome only through the status flag and message.
     */
    override fun sendData(data: AssessmentCovid, onResult: (status: Boolean, message: String, data: ResponseBasic?) -> Unit): Disposable =
        apiClient.assessmentCovid(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // A successful reply is read only for its status and message.
                    val content: ResponseBasic? = response.body()
                    // A null body or status throws here and is reported through the error lambda
                    // as a connection problem, even though the request itself may have reached the
                    // server.
                    if (content?.status!!) {
                        // Even on success the response object is not forwarded, only the server's
                        // message.
                        onResult(
                            true,
                            "${content.message}",
                            null
                        )
                    } else {
                        onResult(
                            false,
                            "${content.message}",
                            null
                        )
                    }
                } else {
                    // Same status mapping as the two fetch methods, so a rejected submission, such
                    // as a 400, shows a connection message rather than the server's reason.
                    when (response.code()) {
                        400 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        401 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        403 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        404 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        500 -> {
                            onResult(
                                false,
                                "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                                null
                            )
                        }
                        501 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        502 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        503 -> {
                            onResult(
                                false,
                                "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                null
                            )
                        }
                        else -> {
                            onResult(
                                false,
                                response.message(),
                                null
                            )
                        }
                    }
                }
            }, { error ->
                run {
                    val e = error.message
                    // An unstable-connection result does not tell whether the submission reached
                    // the server; the caller gets only false and a message.
                    if (e?.contains("after 15000ms") == true) {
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
            })
}
