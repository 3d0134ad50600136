/*
 * Wraps each appointment-related ApiClient call in an RxJava pipeline. The request runs on the IO
 * scheduler, the result is switched back to the Android main thread, and the outcome becomes a
 * callback with a success flag, a user-facing message and, for calls that return data, a list or
 * null. Every method takes the same three-way path: a 2xx response is judged by the status flag in
 * its body, a non-2xx response gets a fixed message chosen by its status code, and a thrown error
 * gets a message chosen by its text. The injected ApiClient is the only shared state, so the
 * methods are independent and can be called in any order. Each one subscribes at once, so its
 * request starts as soon as the method is called.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.DataItemAsuransi
import com.lorvotia.rsbhayangkara.model.response.appointment.AppointmentItem
import com.lorvotia.rsbhayangkara.model.response.dokter_by_unit.DataItemDokterUnit
import com.lorvotia.rsbhayangkara.utils.mapper.getUnits
import com.lorvotia.rsbhayangkara.view.activities.appointment.model.Unit

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state besides the ApiClient passed in. No method caches results or blocks repeat calls,
 * so calling one twice sends two requests and fires its callback twice. The imported model class
 * named Unit hides kotlin.Unit in this file, which is why every callback type spells out
 * kotlin.Unit as its return type.
 */
class AppointmentRepositoryImpl(private val apiClient: ApiClient) : AppointmentRepository {

    /**
     * Sends the single string parameter to the batal_appointment endpoint and reports only a flag
     * and a message. The method body is an expression, so it returns whatever subscribe returns,
     * which is a Disposable in RxJava 2. A caller that disposes it before the reply arrives stops
     * onResult from being called.
     */
    override fun cancel(param: String, onResult: (isSuccessful: Boolean, msg: String) -> kotlin.Unit
    ) = apiClient.batal_appointment(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when (response.isSuccessful) {
                    // isSuccessful is Retrofit's test for a status code from 200 to 299. The body
                    // is read only in this branch, because for other codes Retrofit leaves body()
                    // null.
                    true -> {
                        // A 2xx code is not enough on its own: the status flag inside the body
                        // decides the result. The !! requires both the body and its status to be
                        // non-null. If either is missing, the assertion throws a
                        // NullPointerException before any branch runs.
                        when (response.body()?.status!!) {
                            true -> {
                                // The server's message is passed on as text. If the message field
                                // is null, toString() on the null-safe chain gives the four-letter
                                // string "null", not an empty string.
                                onResult(true,
                                        response.body()?.message.toString())
                            }
                            else -> {
                                // A 2xx reply whose status flag is false still counts as a
                                // failure, and the body's message is passed on to explain it.
                                onResult(false,
                                        response.body()?.message.toString())
                            }
                        }
                    }
                    // Non-2xx replies never touch the body. The status code alone picks the
                    // message, and the conditions below are tested from top to bottom until one
                    // matches.
                    false -> {
                        when {
                            // Codes 400, 401, 403, 404, 501, 502 and 503 each have their own
                            // branch but all pass the same text. Changing the message for one code
                            // means editing only that branch.
                            response.code() == 400 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 401 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 403 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 404 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 500 -> {
                                // 500 is the only listed code with a message of its own. Every
                                // other listed code shares the connection text.
                                onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi")
                            }
                            response.code() == 501 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 502 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 503 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            else -> {
                                // Any unlisted non-2xx code, for example 405 or 504, falls through
                                // to response.message(), the reason phrase the server sent with
                                // the status line. The user then sees that phrase as it is, not
                                // one of the fixed texts.
                                onResult(false,
                                        response.message())
                            }
                        }
                    }
                }
            },
                    { err ->
                        when {
                            // This handler runs for exceptions raised while making the request,
                            // not for HTTP error codes. The test is a substring match on the
                            // exception's text: only a message containing "after 15000ms" gets the
                            // instability text. A null message makes ?.contains yield null, which
                            // == true turns into false, so that case goes to the else branch.
                            err.message?.contains("after 15000ms") == true -> {
                                onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda")
                            }
                            else -> {
                                // Every other thrown error, whatever its type, gets the same
                                // generic connectivity message. The exception itself is not passed
                                // to the caller.
                                onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet")
                            }
                        }
                    }
            )

    /**
     * Uses the same pipeline as cancel, aimed at the cekAppointment endpoint with a single string
     * parameter. Only the flag and the message reach the caller; nothing else from the body is
     * passed on.
     */
    override fun cekAppointment(param: String, onResult: (isSuccessful: Boolean, msg: String) -> kotlin.Unit
    ) = apiClient.cekAppointment(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when (response.isSuccessful) {
                    true -> {
                        // Example: a 200 reply whose status is false and whose message is absent
                        // takes the else branch below and calls onResult(false, "null").
                        when (response.body()?.status!!) {
                            true -> {
                                onResult(true,
                                        response.body()?.message.toString())
                            }
                            else -> {
                                onResult(false,
                                        response.body()?.message.toString())
                            }
                        }
                    }
                    false -> {
                        when {
                            // The status codes are compared with == one at a time. They are
                            // distinct constants, so at most one branch can match.
                            response.code() == 400 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 401 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            // Trace for 403: the reply skips the 2xx branch, fails the 400 and 401
                            // tests, and stops here with the shared connection message.
                            response.code() == 403 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 404 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            // Trace for 500: the tests for 400 to 404 fail and this branch
                            // matches, so the callback gets false and the separate server text.
                            // The tests for 501 to 503 are never evaluated.
                            response.code() == 500 -> {
                                onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi")
                            }
                            response.code() == 501 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 502 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 503 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            else -> {
                                // Example: a 429 reply matches none of the listed codes, so
                                // onResult gets false together with the server's reason phrase.
                                onResult(false,
                                        response.message())
                            }
                        }
                    }
                }
            },
                    { err ->
                        when {
                            // This error handler also runs on the main thread, because observeOn
                            // moves error delivery as well as items.
                            err.message?.contains("after 15000ms") == true -> {
                                onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda")
                            }
                            else -> {
                                onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet")
                            }
                        }
                    }
            )

    /**
     * Sends the field map to the appointment endpoint. On success it passes back the list of
     * AppointmentItem from the body. Every failure path passes null for the list, but a null list
     * does not by itself mean failure (see the success branch), so callers should test the flag.
     */
    override fun saveData(param: HashMap<String, String>,
                          onResult: (isSuccessful: Boolean, msg: String, data: List<AppointmentItem>?) -> kotlin.Unit
    ) = apiClient.appointment(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when (response.isSuccessful) {
                    true -> {
                        // Same body check as cancel: a missing body or a missing status throws
                        // before any callback.
                        when (response.body()?.status!!) {
                            true -> {
                                // The list is passed on as the body holds it, with no copy and no
                                // null check. A 2xx reply with status true but no data still
                                // reports true, with a null list.
                                onResult(true,
                                        response.body()?.message.toString(),
                                        response.body()?.data)
                            }
                            else -> {
                                // When the status flag is false, any data the body may hold is
                                // dropped and null is passed.
                                onResult(false,
                                        response.body()?.message.toString(),
                                        null)
                            }
                        }
                    }
                    false -> {
                        when {
                            // Each HTTP error branch repeats the shared text with a null list. The
                            // third argument is needed because this callback takes three
                            // parameters.
                            response.code() == 400 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 401 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 403 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 404 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 500 -> {
                                onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                                        null)
                            }
                            response.code() == 501 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 502 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 503 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            else -> {
                                // Unlisted codes pass the reason phrase with a null list, just as
                                // the listed codes pass their fixed text.
                                onResult(false,
                                        response.message(),
                                        null)
                            }
                        }
                    }
                }
            },
                    { err ->
                        when {
                            // Same timeout-text check as cancel. Each method keeps its own copy of
                            // the matched text, so changing it means editing every method.
                            err.message?.contains("after 15000ms") == true -> {
                                onResult(false,
                                        "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",
                                        null)
                            }
                            else -> {
                                onResult(false,
                                        "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                                        null)
                            }
                        }
                    }
            )

    /**
     * Takes no parameter and fetches the unit list. Before calling back, it converts the response
     * data with getUnits into a mutable list of the app's own Unit model.
     */
    override fun units(onResult: (isSuccessful: Boolean, msg: String, data: MutableList<Unit>?) -> kotlin.Unit
    ) = apiClient.unit()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when (response.isSuccessful) {
                    true -> {
                        // The body and its status must both be present here too, or the !! throws
                        // before the unit data is looked at.
                        when (response.body()?.status!!) {
                            true -> {
                                // Unlike saveData, the data is asserted non-null with !!. A 2xx
                                // reply with status true but no data therefore throws before
                                // onResult is called, instead of reporting success with null.
                                onResult(true,
                                        response.body()?.message.toString(),
                                        getUnits(response.body()?.data!!)
                                )
                            }
                            else -> {
                                // A false status flag skips the conversion entirely, so getUnits
                                // runs only on a successful reply.
                                onResult(false,
                                        response.body()?.message.toString(),
                                        null)
                            }
                        }
                    }
                    false -> {
                        when {
                            // HTTP errors never call getUnits; every branch here passes null as
                            // the unit list.
                            response.code() == 400 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 401 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 403 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 404 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            // Example: a 500 reply here gives onResult(false, the separate server
                            // text, null).
                            response.code() == 500 -> {
                                onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                                        null)
                            }
                            response.code() == 501 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 502 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 503 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            else -> {
                                // Any other code passes the reason phrase and a null list.
                                onResult(false,
                                        response.message(),
                                        null)
                            }
                        }
                    }
                }
            },
                    { err ->
                        when {
                            // A null exception message does not match here and falls to the
                            // generic branch, as in the other methods.
                            err.message?.contains("after 15000ms") == true -> {
                                onResult(false,
                                        "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",
                                        null)
                            }
                            else -> {
                                onResult(false,
                                        "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                                        null)
                            }
                        }
                    }
            )

    /**
     * Posts the field map to the dokterbyunit endpoint and passes back the doctor items as a
     * MutableList.
     */
    override fun dokterUnit(param: HashMap<String, String>,
                            onResult: (isSuccessful: Boolean, msg: String,
                                       data: MutableList<DataItemDokterUnit>?) -> kotlin.Unit
    ) = apiClient.dokterbyunit(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when (response.isSuccessful) {
                    true -> {
                        // As in the other methods, a null body or status throws here, so neither a
                        // success nor a failure callback is made for that reply.
                        when (response.body()?.status!!) {
                            true -> {
                                // toMutableList copies the body's list into a new mutable list, so
                                // changes the caller makes do not reach the parsed response. The
                                // !! on data means that missing data throws here, as it does in
                                // units.
                                onResult(true,
                                        response.body()?.message.toString(),
                                        response.body()?.data!!.toMutableList())
                            }
                            else -> {
                                // A false status passes the server's message and no list, even if
                                // the body carries one.
                                onResult(false,
                                        response.body()?.message.toString(),
                                        null)
                            }
                        }
                    }
                    false -> {
                        when {
                            // The same status-code table as the other methods follows. Each branch
                            // passes null for the doctor list.
                            response.code() == 400 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 401 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 403 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 404 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 500 -> {
                                onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                                        null)
                            }
                            response.code() == 501 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 502 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 503 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            else -> {
                                // Unlisted codes pass the reason phrase with a null list.
                                onResult(false,
                                        response.message(),
                                        null)
                            }
                        }
                    }
                }
            },
                    { err ->
                        when {
                            // Only the exact "after 15000ms" text counts as unstable here. Unlike
                            // batal, this method does not also check for "timeout".
                            err.message?.contains("after 15000ms") == true -> {
                                onResult(false,
                                        "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",
                                        null)
                            }
                            else -> {
                                onResult(false,
                                        "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                                        null)
                            }
                        }
                    }
            )

    /**
     * Takes no parameter and fetches the list of DataItemAsuransi, reporting it through a
     * three-argument callback.
     */
    override fun asuransi(onResult: (isSuccessful: Boolean, msg: String,
                                     data: MutableList<DataItemAsuransi>?) -> kotlin.Unit
    ) = apiClient.asuransi()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when (response.isSuccessful) {
                    true -> {
                        // The status check still uses !!, so only the data below may safely be
                        // absent.
                        when (response.body()?.status!!) {
                            true -> {
                                // Here data is read with ?., so missing data gives (true, message,
                                // null) without throwing. A non-null list is copied by
                                // toMutableList. Of the methods that return lists, only saveData
                                // and this one can report success with a null list.
                                onResult(true,
                                        response.body()?.message.toString(),
                                        response.body()?.data?.toMutableList())
                            }
                            else -> {
                                // A false status passes null for the list whatever the body holds.
                                onResult(false,
                                        response.body()?.message.toString(),
                                        null)
                            }
                        }
                    }
                    false -> {
                        when {
                            response.code() == 400 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 401 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 403 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 404 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            // 500 again has its own text, with a null list.
                            response.code() == 500 -> {
                                onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                                        null)
                            }
                            response.code() == 501 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 502 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            response.code() == 503 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                                        null)
                            }
                            else -> {
                                // Unlisted codes pass the reason phrase with a null list.
                                onResult(false,
                                        response.message(),
                                        null)
                            }
                        }
                    }
                }
            },
                    { err ->
                        when {
                            // Same substring test on the exception text as the other methods; a
                            // null message falls to the else branch.
                            err.message?.contains("after 15000ms") == true -> {
                                onResult(false,
                                        "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",
                                        null)
                            }
                            else -> {
                                onResult(false,
                                        "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                                        null)
                            }
                        }
                    }
            )

    /**
     * Sends the field map to batalKunjungan and reports a flag and a message. cancel, by contrast,
     * takes one string and calls batal_appointment.
     */
    override fun batal(param: HashMap<String, String>,
                       onResult: (isSuccessful: Boolean, msg: String) -> kotlin.Unit
    ) = apiClient.batalKunjungan(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when (response.isSuccessful) {
                    true -> {
                        // Same body check as cancel: the body and its status must both be
                        // non-null.
                        when (response.body()?.status!!) {
                            true -> {
                                onResult(true,
                                        response.body()?.message.toString())
                            }
                            else -> {
                                // A false status passes on the server's message, or the text
                                // "null" if that message is missing.
                                onResult(false,
                                        response.body()?.message.toString())
                            }
                        }
                    }
                    false -> {
                        when {
                            // The HTTP error table is the same as in cancel, with two-argument
                            // callbacks.
                            response.code() == 400 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 401 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 403 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 404 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 500 -> {
                                onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi")
                            }
                            response.code() == 501 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 502 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            response.code() == 503 -> {
                                onResult(false,
                                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                            }
                            else -> {
                                // Unlisted codes pass the reason phrase.
                                onResult(false,
                                        response.message())
                            }
                        }
                    }
                }
            },
                    { err ->
                        when {
                            // This error handler is the only one with a second text test after the
                            // "after 15000ms" match.
                            err.message?.contains("after 15000ms") == true -> {
                                onResult(false,
                                        "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda")
                            }
                            // Catches errors whose message contains the lowercase word "timeout".
                            // The match is case-sensitive, so "Timeout" or "TIMEOUT" fall through
                            // to the generic message. Both timeout branches pass the same text.
                            err.message?.contains("timeout") == true -> {
                                onResult(false,
                                        "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda")
                            }
                            else -> {
                                // Reached by any other exception, including one whose message is
                                // null.
                                onResult(false,
                                        "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet")
                            }
                        }
                    }
            )
}
