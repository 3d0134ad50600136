/*
 * Wraps each remote call of the APS and Genose screens in one RxJava pipeline and flattens the
 * outcome into an onResult callback. The request from ApiClient runs on the IO scheduler and the
 * result comes back on the Android main thread, where it becomes a success flag, a user-facing
 * remark and, for all but gantiPembayaran, optional data. Every method splits the outcome the same
 * way. A 2xx reply whose body status is true succeeds, and a 2xx reply with status false fails
 * with the server's own message. A non-2xx code or a stream error fails with a canned text, mostly
 * fixed Indonesian wording. The class keeps no state between calls, and each method returns its
 * own Disposable for the caller to hold.
 */
package com.lorvotia.rsbhayangkara.repository

import android.util.Log

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.ResponseBasic
import com.lorvotia.rsbhayangkara.model.response.ResponseListString
import com.lorvotia.rsbhayangkara.model.response.aps.AppointmentAPS
import com.lorvotia.rsbhayangkara.model.response.aps.DataAPS
import com.lorvotia.rsbhayangkara.model.response.aps.DataGenose
import com.lorvotia.rsbhayangkara.model.response.aps.ResponseGenose
import com.lorvotia.rsbhayangkara.model.response.aps.ResponseGenose2
import com.lorvotia.rsbhayangkara.model.response.aps.ResponsePerusahaanAPS
import com.lorvotia.rsbhayangkara.model.response.aps.ResponseSaveAPS
import com.lorvotia.rsbhayangkara.model.response.aps.ResponseSearchAPS
import com.lorvotia.rsbhayangkara.model.response.aps.SaveAPS
import com.lorvotia.rsbhayangkara.model.response.dokter_by_unit.DataItemDokterUnit
import com.lorvotia.rsbhayangkara.model.response.dokter_by_unit.ResponseDokterUnit
import com.lorvotia.rsbhayangkara.model.response.unit.ResponseUnit
import com.lorvotia.rsbhayangkara.model.response.va.DataVa
import com.lorvotia.rsbhayangkara.model.response.va.ResponseVa
import com.lorvotia.rsbhayangkara.utils.mapper.getUnits

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection.HTTP_BAD_GATEWAY
import java.net.HttpURLConnection.HTTP_BAD_REQUEST
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR
import java.net.HttpURLConnection.HTTP_NOT_FOUND
import java.net.HttpURLConnection.HTTP_NOT_IMPLEMENTED
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import java.net.HttpURLConnection.HTTP_UNAVAILABLE

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds only the injected ApiClient. Each method builds a new request from it and keeps nothing
 * afterwards, so calls made through one instance don't share any data here.
 */
class APSRepositoryImpl(private val apiClient: ApiClient) : APSRepository {
    /**
     * Sends the appointment in param and, on success, passes on the server's list of SaveAPS
     * records. Unlike most methods here, it does not assert data with !!, so a successful reply
     * without data reaches onResult as true with null data.
     */
    override fun saveData(
        param: AppointmentAPS,
        onResult: (status: Boolean, remark: String, data: List<SaveAPS>?) -> Unit
    ): Disposable {
        // subscribeOn puts the network call on the IO pool, and observeOn delivers both the
        // success and error lambdas on the main thread, so onResult may touch views directly.
        // Without observeOn the callbacks would run on an IO thread. The returned Disposable is
        // the caller's only handle for stopping delivery, for example when the screen that passed
        // onResult is gone.
        return apiClient.appointmentAPS(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // isSuccessful is Retrofit's test for a code in 200..299. A 2xx reply must still
                // pass the body's own status flag below before it counts as success.
                if (it.isSuccessful) {
                    // body() is asserted non-null, so a 2xx reply without a parsed body throws
                    // here instead of calling onResult.
                    val apiResponse: ResponseSaveAPS = it.body()!!
                    // status is a nullable Boolean in the response model. The !! turns a missing
                    // field into an exception, and false selects the branch that relays the
                    // server's message.
                    if (apiResponse.status!!) {
                        // The message goes through a string template because the remark parameter
                        // is non-nullable. As a result, a null message arrives as the four-letter
                        // text "null" rather than as a null remark.
                        onResult(true, "${apiResponse.message}", apiResponse.data)
                    } else {
                        // The transport worked but the server refused, so the remark is the
                        // server's explanation and data is withheld as null.
                        onResult(false, "${apiResponse.message}", null)
                    }

                } else {

                    // Non-2xx codes are compared one by one against the HttpURLConnection
                    // constants. Only 500 gets its own wording; 400, 401, 403, 404, 501, 502 and
                    // 503 all get the same text asking the user to check the connection to the
                    // server. For example, a 502 matches HTTP_BAD_GATEWAY and yields the
                    // connection text, while a 409 matches nothing and falls to the last branch.
                    if (it.code() == HTTP_BAD_REQUEST) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAUTHORIZED) {
                        // A 401 also gets the connection text, so nothing in the remark tells the
                        // caller that authorization, rather than the network, was refused.
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_FORBIDDEN) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_FOUND) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_INTERNAL_ERROR) {
                        // This is the only branch that tells the user the server itself has a
                        // problem and to try again in a few minutes.
                        onResult(
                            false,
                            "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_IMPLEMENTED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_BAD_GATEWAY) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAVAILABLE) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else {
                        // For codes outside the list, such as 405 or 429, Retrofit's message()
                        // passes the HTTP reason phrase sent by the server straight to the user.
                        // Its wording and language therefore depend on the server, not on this
                        // class.
                        onResult(false, "${it.message()}", null)
                    }
                }
            }, {
                // The error lambda is reached when the stream fails rather than returning a
                // response. The throwable's message is matched as plain text. The ?. call plus ==
                // true sends a null message to the generic branch instead of throwing.
                if (it.message?.contains("after 15000ms") == true) {
                    // This unstable-connection text is chosen only when the message contains
                    // exactly the substring "after 15000ms". A message that words the same failure
                    // differently, such as "timeout", gets the generic text below.
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    // Every other failure, a null message included, gets the generic
                    // check-your-internet text. The throwable itself is neither kept nor logged in
                    // this method.
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * Loads the unit list from unitCovid and converts the raw data with getUnits into the
     * appointment screen's Unit model before handing it on. The conversion runs inside the success
     * lambda, after observeOn, so it happens on the main thread.
     */
    override fun units(onResult: (status: Boolean, remark: String, data: List<com.lorvotia.rsbhayangkara.view.activities.appointment.model.Unit>?) -> Unit): Disposable {
        return apiClient.unitCovid()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // This is the same 2xx test as saveData. Only after it passes is the body read and
                // the conversion attempted.
                if (it.isSuccessful) {
                    val apiResponse: ResponseUnit = it.body()!!
                    if (apiResponse.status!!) {
                        // data is asserted with !!, so getUnits is never called with null. A true
                        // status with missing data throws here instead of reporting an empty list.
                        onResult(true, "${apiResponse.message}", getUnits(apiResponse.data!!))
                    } else {
                        // On a false status no conversion happens, and the caller gets the
                        // server's message with null.
                        onResult(false, "${apiResponse.message}", null)
                    }

                } else {

                    // The status-code mapping is identical to saveData: 500 gets the retry-later
                    // text, and the other listed codes get the connection text.
                    if (it.code() == HTTP_BAD_REQUEST) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAUTHORIZED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_FORBIDDEN) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_FOUND) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_INTERNAL_ERROR) {
                        // Server-fault wording for 500, the same text every method in this class
                        // uses for that code.
                        onResult(
                            false,
                            "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_IMPLEMENTED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_BAD_GATEWAY) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAVAILABLE) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else {
                        // An unlisted code relays the reason phrase unchanged, as in every method
                        // here.
                        onResult(false, "${it.message()}", null)
                    }
                }
            }, {
                // The same text test as saveData splits the stream error into the timeout message
                // and the generic message.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                    // Only this method logs errors, and only in the generic branch. The stack
                    // trace goes to logcat under tag ERROR after onResult has already run. A
                    // failure matching "after 15000ms" therefore leaves no log entry.
                    Log.d("ERROR", it.stackTraceToString())
                }
            })
    }

    /**
     * Fetches the APS search results with no parameters and passes the DataAPS list through as
     * received, without copying or mapping it.
     */
    override fun searchAPS(onResult: (status: Boolean, remark: String, data: List<DataAPS>?) -> Unit): Disposable {
        return apiClient.searchAPS()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A non-2xx code skips the body entirely and goes to the code chain below.
                if (it.isSuccessful) {
                    val apiResponse: ResponseSearchAPS = it.body()!!
                    if (apiResponse.status!!) {
                        // Unlike saveData, a true status with null data throws here instead of
                        // reporting success with null.
                        onResult(true, "${apiResponse.message}", apiResponse.data!!)
                    } else {
                        onResult(false, "${apiResponse.message}", null)
                    }

                } else {

                    // The same code chain as saveData. Note that 404 is reported as a connection
                    // problem, not as missing data.
                    if (it.code() == HTTP_BAD_REQUEST) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAUTHORIZED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_FORBIDDEN) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_FOUND) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_INTERNAL_ERROR) {
                        onResult(
                            false,
                            "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_IMPLEMENTED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_BAD_GATEWAY) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAVAILABLE) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else {
                        // Falls back to the HTTP reason phrase for any code not matched above.
                        onResult(false, "${it.message()}", null)
                    }
                }
            }, {
                // A stream error is split by the "after 15000ms" substring exactly as in the other
                // methods.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * Returns the whole ResponseListString rather than one field of it, so the caller reads the
     * list and message from the model itself. On failure the data argument is null.
     */
    override fun keberangkatanAPS(onResult: (status: Boolean, remark: String, data: ResponseListString?) -> Unit): Disposable {
        return apiClient.keberangkatanAPS()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    // The body is typed as ResponseListString, and on success that same object is
                    // the callback's data.
                    val apiResponse: ResponseListString = it.body()!!
                    if (apiResponse.status!!) {
                        // The same object supplies both the remark and the data argument. The
                        // remark therefore repeats a value the caller could also read from the
                        // model.
                        onResult(true, "${apiResponse.message}", apiResponse)
                    } else {
                        // A false status still returns the message but drops the model, so the
                        // caller cannot inspect the rejected body.
                        onResult(false, "${apiResponse.message}", null)
                    }

                } else {

                    // Code handling matches the other methods: 500 gets its own text, the listed
                    // 4xx and 5xx codes get the connection text, and other codes get the reason
                    // phrase.
                    if (it.code() == HTTP_BAD_REQUEST) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAUTHORIZED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_FORBIDDEN) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_FOUND) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_INTERNAL_ERROR) {
                        onResult(
                            false,
                            "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_IMPLEMENTED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_BAD_GATEWAY) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAVAILABLE) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else {
                        onResult(false, "${it.message()}", null)
                    }
                }
            }, {
                // The stream-error branch is unchanged from saveData; it does no logging.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * Sends the filters in param to dokterbyunit and returns the doctor items for that query. The
     * map is passed through untouched, so its keys must be whatever the endpoint declared in
     * ApiClient expects.
     */
    override fun dokterUnit(
        param: HashMap<String, String>,
        onResult: (status: Boolean, remark: String, data: List<DataItemDokterUnit>?) -> Unit
    ): Disposable {
        return apiClient.dokterbyunit(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Failure paths never show the filter values; only the outcome reaches onResult.
                if (it.isSuccessful) {
                    val apiResponse: ResponseDokterUnit = it.body()!!
                    if (apiResponse.status!!) {
                        // data is asserted non-null before it is handed on. A true status with no
                        // items list throws rather than giving an empty list.
                        onResult(true, "${apiResponse.message}", apiResponse.data!!)
                    } else {
                        onResult(false, "${apiResponse.message}", null)
                    }

                } else {

                    // The code-to-text mapping is the same as in saveData.
                    if (it.code() == HTTP_BAD_REQUEST) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAUTHORIZED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_FORBIDDEN) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_FOUND) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_INTERNAL_ERROR) {
                        onResult(
                            false,
                            "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_IMPLEMENTED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_BAD_GATEWAY) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAVAILABLE) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else {
                        // Any unlisted non-2xx code surfaces the server's reason phrase.
                        onResult(false, "${it.message()}", null)
                    }
                }
            }, {
                // A stream error is classified by the "after 15000ms" substring as elsewhere.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * Lists Genose records for idPasien filtered by verif, with both strings passed straight to
     * apiClient.listGenose. On success the caller gets a MutableList it may edit.
     */
    override fun listGenose(
        idPasien: String,
        verif: String,
        onResult: (status: Boolean, remark: String, data: MutableList<DataGenose>?) -> Unit
    ): Disposable {
        return apiClient.listGenose(idPasien, verif)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only a 2xx reply reaches the model; other codes use the fixed texts below.
                if (it.isSuccessful) {
                    val apiResponse: ResponseGenose = it.body()!!
                    // The !! on status comes first, so a body without the flag throws before the
                    // list is touched.
                    if (apiResponse.status!!) {
                        // toMutableList always builds a new list, so later edits by the caller do
                        // not change the response model's own data. A missing data field throws at
                        // the !! before the copy.
                        onResult(true, "${apiResponse.message}", apiResponse.data!!.toMutableList())
                    } else {
                        onResult(false, "${apiResponse.message}", null)
                    }

                } else {

                    // The HTTP error mapping is the same as every other method here.
                    if (it.code() == HTTP_BAD_REQUEST) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAUTHORIZED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_FORBIDDEN) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_FOUND) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_INTERNAL_ERROR) {
                        onResult(
                            false,
                            "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_IMPLEMENTED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_BAD_GATEWAY) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAVAILABLE) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else {
                        onResult(false, "${it.message()}", null)
                    }
                }
            }, {
                // Timeout text versus generic text, chosen by substring as in saveData.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * Fetches a single DataGenose for idPasien. Unlike listGenose, the second argument is fixed to
     * "N" here instead of being supplied by the caller.
     */
    override fun listVerifGenose(
        idPasien: String,
        onResult: (status: Boolean, remark: String, data: DataGenose?) -> Unit
    ): Disposable {
        // The literal "N" is sent on every call, so this method cannot be used for another value
        // of that parameter.
        return apiClient.listVerifGenose(idPasien,"N")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    // The body type is ResponseGenose2, whose data is one object, not a list.
                    val apiResponse: ResponseGenose2 = it.body()!!
                    if (apiResponse.status!!) {
                        // The single object is asserted non-null and passed on without a copy, so
                        // the caller receives the model's own instance.
                        onResult(true, "${apiResponse.message}", apiResponse.data!!)
                    } else {
                        onResult(false, "${apiResponse.message}", null)
                    }

                } else {

                    // Non-2xx handling follows the shared mapping: 500 gets the server-fault text,
                    // and the other listed codes get the connection text.
                    if (it.code() == HTTP_BAD_REQUEST) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAUTHORIZED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_FORBIDDEN) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_FOUND) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_INTERNAL_ERROR) {
                        onResult(
                            false,
                            "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_IMPLEMENTED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_BAD_GATEWAY) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAVAILABLE) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else {
                        onResult(false, "${it.message()}", null)
                    }
                }
            }, {
                // A stream error is split by the timeout substring, with no logging.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * Fetches a list of strings from listPerusahaan and, on success, hands the caller a new
     * MutableList copied from the response.
     */
    override fun listPerusahaan(onResult: (status: Boolean, remark: String, data: MutableList<String>?) -> Unit): Disposable {
        return apiClient.listPerusahaan()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    // The body is read as ResponsePerusahaanAPS only after the 2xx test passes.
                    val apiResponse: ResponsePerusahaanAPS = it.body()!!
                    if (apiResponse.status!!) {
                        // data is asserted non-null, then copied by toMutableList, so the caller
                        // owns a list separate from the model's.
                        onResult(true, "${apiResponse.message}", apiResponse.data!!.toMutableList())
                    } else {
                        onResult(false, "${apiResponse.message}", null)
                    }

                } else {

                    // The same status-code mapping as saveData applies here.
                    if (it.code() == HTTP_BAD_REQUEST) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAUTHORIZED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_FORBIDDEN) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_FOUND) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_INTERNAL_ERROR) {
                        onResult(
                            false,
                            "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_IMPLEMENTED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_BAD_GATEWAY) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAVAILABLE) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else {
                        onResult(false, "${it.message()}", null)
                    }
                }
            }, {
                // A stream error gets the timeout or generic text by the usual substring test.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * Uploads the form fields in param together with partImage to genoseBayarUpload. partImage is
     * nullable and forwarded as is, with no check here. On success the whole ResponseBasic is
     * passed on, not a data field.
     */
    override fun uploadFoto(
        param: HashMap<String, RequestBody>,
        partImage: MultipartBody.Part?,
        onResult: (status: Boolean, remark: String, data: ResponseBasic?) -> Unit
    ): Disposable {
        // Both arguments reach ApiClient unchanged. How the request body is assembled from them
        // depends on that interface's declaration.
        return apiClient.genoseBayarUpload(param,partImage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    // ResponseBasic is the body type, and on success the same object is the
                    // callback's data.
                    val apiResponse: ResponseBasic = it.body()!!
                    if (apiResponse.status!!) {
                        // The caller receives the full reply and can read the flag and message
                        // from it, duplicating the remark argument.
                        onResult(true, "${apiResponse.message}", apiResponse)
                    } else {
                        // On a false status the server's message is kept and the reply object is
                        // dropped.
                        onResult(false, "${apiResponse.message}", null)
                    }

                } else {

                    // Upload failures with HTTP codes use the shared mapping.
                    if (it.code() == HTTP_BAD_REQUEST) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAUTHORIZED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_FORBIDDEN) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_FOUND) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_INTERNAL_ERROR) {
                        // A 500 after an upload gets the same retry-later text as any other
                        // request.
                        onResult(
                            false,
                            "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_IMPLEMENTED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_BAD_GATEWAY) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAVAILABLE) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else {
                        onResult(false, "${it.message()}", null)
                    }
                }
            }, {
                // A slow upload that fails with the "after 15000ms" text gets the
                // unstable-connection message, and other stream failures get the generic one.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * Sends the str map to cekPembayaran and passes on DataVa. Like saveData, it does not assert
     * data, so a success can arrive with null data.
     */
    override fun cekPembayaran(
        str: HashMap<String, String>,
        onResult: (status: Boolean, remark: String, data: DataVa?) -> Unit
    ): Disposable {
        return apiClient.cekPembayaran(str)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    // The body is read as ResponseVa only on a 2xx code.
                    val apiResponse: ResponseVa = it.body()!!
                    if (apiResponse.status!!) {
                        // data is forwarded without !!, so a true status paired with missing data
                        // still reports true, and the caller must handle null.
                        onResult(true, "${apiResponse.message}", apiResponse.data)
                    } else {
                        onResult(false, "${apiResponse.message}", null)
                    }

                } else {

                    // The HTTP error mapping matches the other methods.
                    if (it.code() == HTTP_BAD_REQUEST) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAUTHORIZED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_FORBIDDEN) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_FOUND) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_INTERNAL_ERROR) {
                        onResult(
                            false,
                            "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                            null
                        )
                    } else if (it.code() == HTTP_NOT_IMPLEMENTED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_BAD_GATEWAY) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else if (it.code() == HTTP_UNAVAILABLE) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                            null
                        )
                    } else {
                        onResult(false, "${it.message()}", null)
                    }
                }
            }, {
                // Stream errors are classified by the timeout substring, with no logging.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * Reports only a flag and a remark, because this callback has no data parameter. The
     * ResponseBasic body is read for its status and message and then dropped.
     */
    override fun gantiPembayaran(
        str: HashMap<String, String>,
        onResult: (status: Boolean, remark: String) -> Unit
    ): Disposable {
        // The str map goes to gantiPembayaran unchanged.
        return apiClient.gantiPembayaran(str)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On a 2xx code only the status and message of the body are used.
                if (it.isSuccessful) {
                    val apiResponse: ResponseBasic = it.body()!!
                    if (apiResponse.status!!) {
                        // Success carries just the server's message. Anything else in the reply is
                        // not passed on.
                        onResult(true, "${apiResponse.message}")
                    } else {
                        // Failure by status also relays the server's message. The caller tells the
                        // two cases apart only by the flag.
                        onResult(false, "${apiResponse.message}")
                    }

                } else {

                    // The code mapping matches the others, with two-argument calls because there
                    // is no data slot.
                    if (it.code() == HTTP_BAD_REQUEST) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet"
                        )
                    } else if (it.code() == HTTP_UNAUTHORIZED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet"
                        )
                    } else if (it.code() == HTTP_FORBIDDEN) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet"
                        )
                    } else if (it.code() == HTTP_NOT_FOUND) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet"
                        )
                    } else if (it.code() == HTTP_INTERNAL_ERROR) {
                        // The server-fault text for 500 is identical to the other methods, only
                        // without the null data argument.
                        onResult(
                            false,
                            "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi"
                        )
                    } else if (it.code() == HTTP_NOT_IMPLEMENTED) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet"
                        )
                    } else if (it.code() == HTTP_BAD_GATEWAY) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet"
                        )
                    } else if (it.code() == HTTP_UNAVAILABLE) {
                        onResult(
                            false,
                            "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet"
                        )
                    } else {
                        // For unlisted codes the reason phrase becomes the remark.
                        onResult(false, "${it.message()}")
                    }
                }
            }, {
                // The same substring test as the rest of the class decides between the
                // unstable-connection text and the generic text.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda")
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet")
                }
            })
    }
}
