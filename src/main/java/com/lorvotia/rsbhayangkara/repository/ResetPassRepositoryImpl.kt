/*
 * Sends form fields through the resetpassword call of the apiTokenLogin client on the io scheduler
 * and reports the outcome on the Android main thread. A 2xx reply is judged by the body's status
 * flag, which alone decides whether the ResponseUser is passed on. Other codes and thrown errors
 * become fixed user-facing texts. Unlike the registration handlers, most listed codes share one
 * message, 500 gets its own, and 501 is also listed.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.apiTokenLogin
import com.lorvotia.rsbhayangkara.model.response.user.ResponseUser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import kotlin.text.contains

class ResetPassRepositoryImpl : ResetPassRepository {
    /**
     * Returns the subscription so the caller can dispose it and stop the callback before the reply
     * arrives.
     */
    override fun saveData(param: HashMap<String, String>, onResult: (isSuccess: Boolean, message: String, body: ResponseUser?) -> Unit): Disposable {
        val call = apiTokenLogin()
        return call.resetpassword(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                handleSaveResponse(onResult, it)
            },{
                handleSaveError(onResult, it)
            })
    }

    /**
     * A true status forwards the parsed body, and a false status reports the server's message with
     * a null body.
     */
    private fun handleSaveResponse(onResult: (isSuccess: Boolean, message: String, body: ResponseUser?) -> Unit, it: Response<ResponseUser>) {
        if (it.isSuccessful) {
            val response = it.body()
            if (response?.status!!) {
                onResult(true,response.message.toString(), response)
            } else {
                onResult(false, response.message.toString(), null)
            }
        } else {
            // Each listed code except 500 gets the same connection text, and 500 gets a separate
            // server text. An unlisted code such as 429 passes Retrofit's reason phrase through
            // unchanged.
            when {
                it.code() == 400 -> {
                    onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                }

                it.code() == 401 -> {
                    onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                }

                it.code() == 403 -> {
                    onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                }

                it.code() == 404 -> {
                    onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                }

                it.code() == 500 -> {
                    onResult(false,"Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",null)
                }

                it.code() == 501 -> {
                    onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                }

                it.code() == 502 -> {
                    onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                }

                it.code() == 503 -> {
                    onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                }

                else -> {
                    onResult(false, it.message(), null)
                }
            }

        }
    }

    /**
     * A thrown error whose message contains "after 15000ms" gets the first text. Any other error,
     * including one with a null message, gets the second.
     */
    private fun handleSaveError(onResult: (isSuccess: Boolean, message: String, body: ResponseUser?) -> Unit, it: Throwable) {
        if (it.message?.contains("after 15000ms") == true) {
            onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
        } else {
            onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
        }
    }
}
