/*
 * Top-level functions that fetch online consultation history, medicine delivery history and
 * detail, and start, finish or end a consultation call, each through one method of api(). All of
 * them build the same RxJava chain: the request runs on the I/O scheduler, the result is handled
 * on the Android main thread, and the outcome goes to the caller's onResult callback as (success
 * flag, user-facing message, parsed body or null). A successful response with a true status counts
 * as success. HTTP error codes and thrown errors become fixed Indonesian messages. Each returns
 * the subscription's Disposable, which the caller keeps and disposes to stop onResult from being
 * called later.
 */
package com.lorvotia.rsbhayangkara.repository.konsultasi_online

import com.lorvotia.rsbhayangkara.data.remote.api
import com.lorvotia.rsbhayangkara.model.response.ResponseBasic
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseAllHistoryKonsultasi
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseCallAktif
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseDetailPengantaranObat
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseHistoryAktif
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseHistoryPengantaranObat

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the active history for id_pengguna and reports it through onResult. On success the
 * callback gets true, the server's message and the whole ResponseHistoryAktif. Every failure path
 * passes null as the body, so callers read the body only when the flag is true.
 */
fun callHistoryAktif(
    id_pengguna: String,
    onResult: (Boolean, String, ResponseHistoryAktif?) -> Unit
): Disposable {
    // subscribeOn moves the network call onto the I/O scheduler, and observeOn sends both the
    // success and error lambdas to the main thread. That lets onResult update views directly;
    // without observeOn the callback would run on an I/O thread.
    return api().callHistoryAktif(id_pengguna)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            // A transport-level success still has to pass the body's own status flag before it
            // counts as a success for the caller.
            if (it.isSuccessful) {
                // Needs a non-null body with a non-null status; if either is missing, the !!
                // throws instead of reaching onResult from this branch.
                if (it.body()?.status!!) {
                    // message.toString() is used on a nullable value, so a body without a message
                    // gives the callback the four-character text "null", not an empty string.
                    onResult.invoke(true, it.body()?.message.toString(), it.body())
                } else {
                    // The server refused the request at the application level, so its own message
                    // is shown and no body is handed on.
                    onResult.invoke(false, it.body()?.message.toString(), null)
                }
            } else {
                // Non-successful responses map their status code to a fixed message. Codes 400,
                // 401, 403, 404, 501, 502 and 503 all get the same connection-problem text, 500
                // gets its own text, and any other code, for example 429, passes the response's
                // own status message through.
                when (it.code()) {
                    400 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    401 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    403 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    404 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    // Only 500 tells the user the server itself is having trouble and to try again
                    // in a few minutes; the other listed codes blame the connection.
                    500 -> onResult.invoke(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                    501 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    502 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    503 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    else -> onResult.invoke(false, it.message(), null)
                }
            }
        }, {
            // Error path for a thrown exception, not an HTTP error code. A message containing the
            // text "after 15000ms" selects the unstable-connection message. A null message makes
            // the safe call yield null, and null == true is false, so it falls to the else branch
            // instead of throwing.
            if (it.message?.contains("after 15000ms") == true) {
                onResult.invoke(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
            } else {
                // Any other throwable, whatever its type, gets the generic check-your-internet
                // message; the throwable itself is not passed to onResult.
                onResult.invoke(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
            }
        })
}

/**
 * Fetches the full consultation history for id_pengguna through api().callHistoryAll. It handles
 * the response exactly as callHistoryAktif does, with ResponseAllHistoryKonsultasi as the body
 * type.
 */
fun callHistoryAll(
    id_pengguna: String,
    onResult: (Boolean, String, ResponseAllHistoryKonsultasi?) -> Unit
): Disposable {
    return api().callHistoryAll(id_pengguna)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            if (it.isSuccessful) {
                // Same precondition as the other functions: the body and its status must both be
                // non-null for !! to pass.
                if (it.body()?.status!!) {
                    onResult.invoke(true, it.body()?.message.toString(), it.body())
                } else {
                    onResult.invoke(false, it.body()?.message.toString(), null)
                }
            } else {
                // Same status-code table as callHistoryAktif; a change of wording has to be made
                // in every copy to stay consistent.
                when (it.code()) {
                    400 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    401 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    403 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    404 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    // 500 again is the one code with the server-side wording.
                    500 -> onResult.invoke(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                    501 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    502 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    503 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    else -> onResult.invoke(false, it.message(), null)
                }
            }
        }, {
            // Timeout text check matches the other functions; a null message takes the else
            // branch.
            if (it.message?.contains("after 15000ms") == true) {
                onResult.invoke(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
            } else {
                onResult.invoke(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
            }
        })
}

/**
 * Loads the medicine delivery history for id_pengguna through api().historyPengantaranObat. The
 * name starts with call, but the API method does not; both have to be renamed together to keep a
 * search working.
 */
fun callHistoryPengantaranObat(
    id_pengguna: String,
    onResult: (Boolean, String, ResponseHistoryPengantaranObat?) -> Unit
): Disposable {
    // Same threading as the other functions: the request runs on I/O and the callback runs on the
    // main thread.
    return api().historyPengantaranObat(id_pengguna)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            if (it.isSuccessful) {
                // A true status passes the full ResponseHistoryPengantaranObat to the caller; a
                // false status shows only the server's message.
                if (it.body()?.status!!) {
                    onResult.invoke(true, it.body()?.message.toString(), it.body())
                } else {
                    onResult.invoke(false, it.body()?.message.toString(), null)
                }
            } else {
                when (it.code()) {
                    400 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    401 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    403 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    404 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    // The 500 branch differs from the other error codes only in its message.
                    500 -> onResult.invoke(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                    501 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    502 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    503 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    else -> onResult.invoke(false, it.message(), null)
                }
            }
        }, {
            // A thrown error is sorted by its message text alone, as in the functions above.
            if (it.message?.contains("after 15000ms") == true) {
                onResult.invoke(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
            } else {
                onResult.invoke(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
            }
        })
}

/**
 * Fetches one delivery's details by idPengantaran, unlike the list functions, which take a user
 * id. Results go to onResult with a ResponseDetailPengantaranObat body on success.
 */
fun callDetailHistoryPengantaranObat(
    idPengantaran: String,
    onResult: (Boolean, String, ResponseDetailPengantaranObat?) -> Unit
): Disposable {
    // The idPengantaran string is passed straight to the API method; this function neither checks
    // nor trims it.
    return api().detailPengantaranObat(idPengantaran)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            if (it.isSuccessful) {
                // Success needs both a successful response and a true status flag.
                if (it.body()?.status!!) {
                    onResult.invoke(true, it.body()?.message.toString(), it.body())
                } else {
                    onResult.invoke(false, it.body()?.message.toString(), null)
                }
            } else {
                // Same error-code mapping as the other functions; an unlisted code such as 409
                // passes its status message through.
                when (it.code()) {
                    400 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    401 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    403 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    404 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    500 -> onResult.invoke(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                    501 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    502 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    503 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    else -> onResult.invoke(false, it.message(), null)
                }
            }
        }, {
            // The timeout check uses the same marker text as the functions above.
            if (it.message?.contains("after 15000ms") == true) {
                onResult.invoke(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
            } else {
                onResult.invoke(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
            }
        })
}

/**
 * Checks for an active call for the given doctor and user. Unlike every other function here, it
 * hands the body to onResult even when the status is false. Callers can therefore get (false,
 * message, non-null body) and must check the flag, not only the body, to tell the outcomes apart.
 */
fun callAktif(
    id_dokter: String,
    id_pengguna: String,
    onResult: (Boolean, String, ResponseCallAktif?) -> Unit
): Disposable {
    // Arguments go to api().callAktif in the order doctor id, then user id.
    return api().callAktif(id_dokter, id_pengguna)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            if (it.isSuccessful) {
                if (it.body()?.status!!) {
                    // The flag is true and the body is the parsed ResponseCallAktif.
                    onResult.invoke(true, it.body()?.message.toString(), it.body())
                } else {
                    // The body is kept on a false status, so a caller can still read fields of a
                    // negative answer; a null here means the HTTP call itself failed or threw.
                    onResult.invoke(false, it.body()?.message.toString(), it.body())
                }
            } else {
                // HTTP errors still pass null as the body, like every other function.
                when (it.code()) {
                    400 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    401 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    403 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    404 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    500 -> onResult.invoke(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                    501 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    502 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    503 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    else -> onResult.invoke(false, it.message(), null)
                }
            }
        }, {
            // A thrown error always gives a null body, even for callAktif.
            if (it.message?.contains("after 15000ms") == true) {
                onResult.invoke(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
            } else {
                onResult.invoke(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
            }
        })
}

/**
 * Tells the server that the call for id_transaksi has started. Only the outcome matters: onResult
 * always gets null as the body, even on success, so callers use just the flag and the message.
 */
fun callMulai(
    id_transaksi: String,
    onResult: (Boolean, String, ResponseBasic?) -> Unit
): Disposable {
    // The ResponseBasic is read only for its status and message; it never reaches the callback.
    return api().callMulai(id_transaksi)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            if (it.isSuccessful) {
                if (it.body()?.status!!) {
                    // Success still reports the server's message, which the caller may show as
                    // confirmation.
                    onResult.invoke(true, it.body()?.message.toString(), null)
                } else {
                    onResult.invoke(false, it.body()?.message.toString(), null)
                }
            } else {
                // The status-code mapping is the same as in the history functions.
                when (it.code()) {
                    400 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    401 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    403 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    404 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    500 -> onResult.invoke(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                    501 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    502 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    503 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    else -> onResult.invoke(false, it.message(), null)
                }
            }
        }, {
            // A thrown error yields either the unstable-connection text or the generic connection
            // text, depending on the marker.
            if (it.message?.contains("after 15000ms") == true) {
                onResult.invoke(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
            } else {
                onResult.invoke(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
            }
        })
}

/**
 * Marks the call for id_transaksi as finished and also sends the doctor id and queue number. Like
 * callMulai, it reports only the flag and the message, and the body is always null.
 */
fun callSelesai(
    id_transaksi: String,
    id_dokter: String,
    no_antrean: String,
    onResult: (Boolean, String, ResponseBasic?) -> Unit
): Disposable {
    // The three identifiers are passed in the order transaction, doctor, queue number; the API
    // method's parameters have to follow the same order.
    return api().callSelesai(id_transaksi, id_dokter, no_antrean)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            if (it.isSuccessful) {
                if (it.body()?.status!!) {
                    // On success the body is dropped and only the server message is returned.
                    onResult.invoke(true, it.body()?.message.toString(), null)
                } else {
                    onResult.invoke(false, it.body()?.message.toString(), null)
                }
            } else {
                // Error codes map to the same messages as in every other function here.
                when (it.code()) {
                    400 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    401 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    403 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    404 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    500 -> onResult.invoke(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                    501 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    502 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    503 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    else -> onResult.invoke(false, it.message(), null)
                }
            }
        }, {
            // Network exceptions end here; the flag is false and the body is null.
            if (it.message?.contains("after 15000ms") == true) {
                onResult.invoke(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
            } else {
                onResult.invoke(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
            }
        })
}

/**
 * Ends the meeting for id_transaksi through api().endMeeting, with the same result handling as
 * callMulai: flag and message only, never a body.
 */
fun endMeeting(id_transaksi: String,
               onResult: (Boolean, String, ResponseBasic?) -> Unit): Disposable {
    // Only the transaction id is sent, unlike callSelesai, which also sends doctor and queue data.
    return api().endMeeting(id_transaksi)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            if (it.isSuccessful) {
                // Same null requirement on body and status as every other function.
                if (it.body()?.status!!) {
                    onResult.invoke(true, it.body()?.message.toString(), null)
                } else {
                    onResult.invoke(false, it.body()?.message.toString(), null)
                }
            } else {
                // The same table of fixed messages applies; only 500 and unlisted codes differ
                // from the connection-problem text.
                when (it.code()) {
                    400 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    401 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    403 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    404 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    500 -> onResult.invoke(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                    501 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    502 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    503 -> onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    else -> onResult.invoke(false, it.message(), null)
                }
            }
        }, {
            // Last error handler; the timeout marker and the null-message fallback behave as in
            // all the functions above.
            if (it.message?.contains("after 15000ms") == true) {
                onResult.invoke(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
            } else {
                onResult.invoke(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
            }
        })
}
