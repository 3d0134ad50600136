/*
 * Fetches app version information through ApiClient.appVersion on an IO thread and delivers the
 * outcome on the Android main thread through one callback carrying a status flag, a message and
 * optional data. Each HTTP response or transport failure becomes a call of that callback. Data is
 * passed only when the HTTP call succeeds and the body's own status flag is true; every other path
 * passes null with a user-facing message.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.DataAppVersion

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state besides the injected ApiClient, so each getData call starts an independent
 * request.
 */
class AppVersionRepositoryImpl(private val apiClient: ApiClient) : AppVersionRepository {
    /**
     * The returned Disposable is the subscription itself; disposing it before the response arrives
     * stops onResult from being called for that request. Because of observeOn, onResult runs on
     * the main thread and may touch UI.
     */
    override fun getData(onResult: (status: Boolean, msg: String, data: DataAppVersion?) -> Unit): Disposable {
        return apiClient.appVersion().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // jObjError holds the parsed body of a 2xx response, read below for its
                    // status, message and data.
                    val jObjError = response.body()
                    // Success depends on the body's status flag as well as the HTTP code: a 2xx
                    // reply whose status is false still reports failure and passes no data.
                    if(jObjError?.status!!)
                        onResult.invoke(true,  jObjError.message.toString(), jObjError.data)
                    else
                        onResult.invoke(false,  jObjError.message.toString(), null)
                } else if (response.code() == 400)
                    // Codes 400, 401, 403, 404, 501, 502 and 503 all map to the same fixed
                    // connection message. Any non-2xx code not listed falls through to the HTTP
                    // reason phrase from response.message().
                    onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                else if (response.code() == 401)
                    onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                else if (response.code() == 403)
                    onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                else if (response.code() == 404)
                    onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                else if (response.code() == 500)
                    // 500 is the only code with its own separate server message; for example, a
                    // 500 reply yields status false, that text and null data.
                    onResult.invoke(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                else if (response.code() == 501)
                    onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                else if (response.code() == 502)
                    onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                else if (response.code() == 503)
                    onResult.invoke(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                else
                    onResult.invoke(false, response.message(), null)
            }, {
                // a timeout error from the HTTP client mentions "after 15000ms"
                if (it.message?.contains("after 15000ms") == true)
                    // Any other error, such as a refused connection or an unparsable body, falls
                    // through to the generic connection message below.
                    onResult.invoke(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                else
                    onResult.invoke(
                        false,
                        "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                        null
                    )
            })
    }
}
