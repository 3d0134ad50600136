/*
 * Sends three kinds of registration request through the client returned by apiTokenLogin and turns
 * each outcome into a callback carrying a success flag and a message. Every public method takes
 * the same path: it builds the call, runs it on the RxJava io scheduler, delivers results on the
 * Android main thread, then hands either the Retrofit Response or the thrown error to its own
 * private handler pair. The handlers share no state. Only saveData also passes on the parsed
 * ResponseUser body, and only when the server reports success. Callers keep the returned
 * Disposable to cancel delivery.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.apiTokenLogin
import com.lorvotia.rsbhayangkara.model.response.ResponseBasic
import com.lorvotia.rsbhayangkara.model.response.user.ResponseUser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import kotlin.text.contains

class RegisterRepositoryImpl : RegisterRepository {
    /**
     * Posts the form fields in param through register. Because of observeOn, onResult runs on the
     * main thread, so the caller may touch views inside it. Disposing the returned handle before
     * the request completes stops the callback.
     */
    override fun saveData(
        param : HashMap<String, String>,
        onResult: (isSuccess: Boolean, message: String, body: ResponseUser?) -> Unit): Disposable {
        val call = apiTokenLogin()
        return call.register(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                handleSaveResponse(onResult, it)
            },{
                handleSaveError(onResult, it)
            })
    }

    /**
     * Splits Retrofit results in two. A 2xx code means the server answered, so the outcome comes
     * from the body's own status flag and message; any other code is mapped to a fixed text. Only
     * a true status forwards the ResponseUser body, and a false status passes null even though the
     * body was parsed.
     */
    private fun handleSaveResponse(onResult: (isSuccess: Boolean, message: String, body: ResponseUser?) -> Unit, it: Response<ResponseUser>) {
        if (it.isSuccessful) {
            val response = it.body()
            if (response?.status!!) {
                // message.toString() turns a null message into the text "null" rather than
                // failing, so the callback always gets a non-null String.
                onResult(true,response.message.toString(), response)
            } else {
                onResult(false, response.message.toString(), null)
            }
        } else {
            // Non-2xx codes are compared one by one. For example, a 404 reply yields the fixed
            // "Tidak Ditemukan" text, while a code with no branch, such as 409, falls through to
            // else.
            when {
                it.code() == 400 -> {
                    onResult(false, "Bad Request",null)
                }

                it.code() == 401 -> {
                    onResult(false, "Unauthorized", null)
                }

                it.code() == 403 -> {
                    onResult(false, "Forbidden", null)
                }

                it.code() == 404 -> {
                    onResult(false, "Tidak Ditemukan", null)
                }

                it.code() == 500 -> {
                    onResult(false, "Server Bermasalah", null)
                }

                it.code() == 502 -> {
                    onResult(false, "Bad Gateway", null)
                }

                it.code() == 503 -> {
                    onResult(false, "Layanan tidak tersedia", null)
                }

                else -> {
                    // Passes the HTTP reason phrase that Retrofit read from the status line, which
                    // may be empty when the server sends none.
                    onResult(false, it.message(), null)
                }
            }

        }
    }

    /**
     * Reached when the request throws instead of returning a response, as on a network failure.
     * The text depends only on whether the error message contains "after 15000ms". A null message
     * counts as no match, because the null-safe call yields null rather than true.
     */
    private fun handleSaveError(onResult: (isSuccess: Boolean, message: String, body: ResponseUser?) -> Unit, it: Throwable) {
        if (it.message?.contains("after 15000ms") == true) {
            onResult(false, "Request Timeout", null)
        } else {
            onResult(false, "Koneksi tidak tersedia", null)
        }
    }

    /**
     * Same flow as saveData, but calls registerBaru. Its callback carries only the flag and
     * message, since the ResponseBasic body is never forwarded.
     */
    override fun saveDataReg(param: HashMap<String, String>,onResult: (isSuccess: Boolean, message: String) -> Unit): Disposable {
        val call = apiTokenLogin()
        return call.registerBaru(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                handleSaveRegResponse(onResult, it)
            },{
                handleSaveRegError(onResult, it)
            })
    }

    /**
     * Same rules as handleSaveResponse: on a 2xx reply the body's status decides the outcome, and
     * any other code gets a fixed text.
     */
    private fun handleSaveRegResponse(onResult: (isSuccess: Boolean, message: String) -> Unit, it: Response<ResponseBasic>) {
        if (it.isSuccessful) {
            val response = it.body()
            if (response?.status!!) {
                onResult(true,response.message.toString())
            } else {
                onResult(false, response.message.toString())
            }
        } else {
            when {
                it.code() == 400 -> {
                    onResult(false, "Bad Request")
                }

                it.code() == 401 -> {
                    onResult(false, "Unauthorized")
                }

                it.code() == 403 -> {
                    onResult(false, "Forbidden")
                }

                it.code() == 404 -> {
                    onResult(false, "Tidak Ditemukan")
                }

                it.code() == 500 -> {
                    onResult(false, "Server Bermasalah")
                }

                it.code() == 502 -> {
                    onResult(false, "Bad Gateway")
                }

                it.code() == 503 -> {
                    onResult(false, "Layanan tidak tersedia")
                }

                else -> {
                    onResult(false, it.message())
                }
            }

        }
    }

    /**
     * Same timeout substring test as handleSaveError, without a body argument.
     */
    private fun handleSaveRegError(onResult: (isSuccess: Boolean, message: String) -> Unit, it: Throwable) {
        if (it.message?.contains("after 15000ms") == true) {
            onResult(false, "Request Timeout")
        } else {
            onResult(false, "Koneksi tidak tersedia")
        }
    }

    /**
     * Third registration variant, through registerPenggunaBaru, handled exactly like saveDataReg
     * with its own copies of the two handlers.
     */
    override fun saveDataPenggunaBaru(param: HashMap<String, String>, onResult: (isSuccess: Boolean, message: String) -> Unit): Disposable {
        val call = apiTokenLogin()
        return call.registerPenggunaBaru(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                handlePenggunaBaruResponse(onResult, it)
            },{
                handlePenggunaBaruError(onResult, it)
            })
    }

    /**
     * Same mapping as handleSaveRegResponse but kept separate, so editing the texts for one flow
     * leaves the others unchanged.
     */
    private fun handlePenggunaBaruResponse(onResult: (isSuccess: Boolean, message: String) -> Unit, it: Response<ResponseBasic>) {
        if (it.isSuccessful) {
            val response = it.body()
            if (response?.status!!) {
                onResult(true,response.message.toString())
            } else {
                onResult(false, response.message.toString())
            }
        } else {
            when {
                it.code() == 400 -> {
                    onResult(false, "Bad Request")
                }

                it.code() == 401 -> {
                    onResult(false, "Unauthorized")
                }

                it.code() == 403 -> {
                    onResult(false, "Forbidden")
                }

                it.code() == 404 -> {
                    onResult(false, "Tidak Ditemukan")
                }

                it.code() == 500 -> {
                    onResult(false, "Server Bermasalah")
                }

                it.code() == 502 -> {
                    onResult(false, "Bad Gateway")
                }

                it.code() == 503 -> {
                    onResult(false, "Layanan tidak tersedia")
                }

                else -> {
                    onResult(false, it.message())
                }
            }

        }
    }

    /**
     * Mirrors handleSaveRegError for this flow.
     */
    private fun handlePenggunaBaruError(onResult: (isSuccess: Boolean, message: String) -> Unit, it: Throwable) {
        if (it.message?.contains("after 15000ms") == true) {
            onResult(false, "Request Timeout")
        } else {
            onResult(false, "Koneksi tidak tersedia")
        }
    }
}
