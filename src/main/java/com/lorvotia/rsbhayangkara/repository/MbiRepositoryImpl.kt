/*
 * Wraps three remote calls of apiClient in a callback API: each method subscribes on the IO
 * scheduler, delivers on the Android main thread, and reports a success flag, a user-facing
 * message and a payload through onResult. All three decode responses the same way. A 2xx response
 * is judged by the body's status field, selected HTTP error codes map to fixed messages, and any
 * other code falls back to the response's reason phrase. Stream errors go to a separate error
 * handler, which tells timeouts apart by message text. The repository keeps no state beyond
 * apiClient, so calls may run in any order, and callers keep the returned Disposable to stop a
 * pending callback.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.FlagCovid
import com.lorvotia.rsbhayangkara.model.response.home.Home
import com.lorvotia.rsbhayangkara.model.response.user.ResponseUser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Implements MbiRepository over the injected apiClient, which is its only field and dependency.
 */
class MbiRepositoryImpl(private val apiClient: ApiClient):MbiRepository {

    /**
     * Looks up a user by param; on success it passes the whole response body as the ResponseUser,
     * not a nested data field as the other two methods do.
     */
    override fun check(param: String, onResult: (Boolean, String, ResponseUser?) -> Unit):  Disposable {

        // subscribeOn runs the network call on the IO pool and observeOn moves both handlers to
        // the main thread, so onResult runs on the main thread; if the returned Disposable is
        // disposed before a result arrives, onResult is not called.
        return apiClient.pengguna(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response->
                if (response.isSuccessful){
                    val apiResponse = response.body()
                    // A 2xx response still counts as a failure when the body's status is false;
                    // then the server's message is passed with a null payload, and a string
                    // template turns a null message into the text "null".
                    if (apiResponse?.status!!){
                        onResult(true, "${apiResponse.message}", apiResponse)
                    }else onResult(false, "${apiResponse.message}", null)
                } else if (response.code()==400){
                    // Codes 400, 401, 403, 404, 501, 502 and 503 each get this same connection
                    // message; only 500 gets a different, server-busy message.
                    onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==401){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==403){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                }else if (response.code()==404){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==500){
                    onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",null)
                } else if (response.code()==501){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==502){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==503){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                }else {
                    // Any code not listed above falls through to here: a 504, for example, passes
                    // response.message(), the HTTP reason phrase, with a null payload.
                    onResult(false, response.message(), null)
                }
            },
                {error->
                    // request timed out
                    if (error.message?.contains("after 15000ms") == true) {
                        // An error whose message contains the 15000 ms text gets the
                        // unstable-connection message; every other error, including one whose
                        // message is null, gets the generic check-your-connection message.
                        onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                    }else   onResult(false,"Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                })
    }

    /**
     * Fetches the COVID pop-up flags and hands apiResponse.data, typed as a list of FlagCovid, to
     * onResult; status, HTTP code and error handling are the same as in check.
     */
    override fun checkCovid(onResult: (Boolean, String, List<FlagCovid>?) -> Unit): Disposable {
        return apiClient.flagPopUpCovid()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({response->
                if (response.isSuccessful){
                    val apiResponse = response.body()
                    if (apiResponse?.status!!){
                        onResult(true, "${apiResponse.message}", apiResponse.data)
                    }else onResult(false, "${apiResponse.message}", null)
                } else if (response.code()==400){
                    onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==401){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==403){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                }else if (response.code()==404){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==500){
                    onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",null)
                } else if (response.code()==501){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==502){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==503){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                }else {
                    onResult(false, response.message(), null)
                }
            },
                {error->
                    // request timed out
                    if (error.message?.contains("after 15000ms") == true) {
                        onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                    }else   onResult(false,"Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                })
    }

    /**
     * Loads the home screen data and passes apiResponse.data as Home; the branches otherwise
     * repeat check, so any change to the codes or messages has to be made in all three methods.
     */
    override fun homeInfo(onResult: (Boolean, String, Home?) -> Unit): Disposable {
        return apiClient.homeInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({response->
                if (response.isSuccessful){
                    val apiResponse = response.body()
                    if (apiResponse?.status!!){
                        onResult(true, "${apiResponse.message}", apiResponse.data)
                    }else onResult(false, "${apiResponse.message}", null)
                } else if (response.code()==400){
                    onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==401){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==403){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                }else if (response.code()==404){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==500){
                    onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",null)
                } else if (response.code()==501){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==502){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                } else if (response.code()==503){
                    onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                }else {
                    onResult(false, response.message(), null)
                }
            },
                {error->
                    // request timed out
                    if (error.message?.contains("after 15000ms") == true) {
                        // As in the other two methods, matching the timeout text decides which of
                        // the two connection messages is shown.
                        onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                    }else   onResult(false,"Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                })
    }
}
