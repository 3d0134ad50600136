/*
 * Fetches news lists from the remote API with RxJava and reports each outcome through a callback
 * instead of returning data. Both methods run the request on the io scheduler and deliver results
 * on the Android main thread, so onResult runs on the UI thread. Each maps a response body, an
 * HTTP error code or a stream error to an (isSuccess, message, data) triple, and data is non-null
 * only on success. The returned Disposable lets the caller cancel the request, and the only state
 * the class holds is the injected ApiClient.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.NewsItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Both methods handle results the same way and differ only in the ApiClient call they make, so a
 * change to one mapping should be copied to the other.
 */
class NewsRepositoryImpl (private val apiClient: ApiClient): NewsRepository {
    /**
     * Returns as soon as the subscription starts, and the outcome arrives later through onResult.
     */
    override fun getData(onResult: (isSuccess: Boolean, message: String, data: MutableList<NewsItem>?) -> Unit): Disposable {
        val compositeDisposable = apiClient.news()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // isSuccessful means a 2xx code, and only in that case is the body read; the
                    // server's own status flag then decides whether the call counts as a success.
                    if (it.isSuccessful) {
                        val body = it.body()
                        if (body?.status!!) {
                            // Passes a mutable copy of the body's list; if data is absent, the
                            // callback still gets isSuccess true with a null list.
                            onResult(true, body.message.toString(), body.data?.toMutableList())
                        } else {
                            // The server answered with 2xx but flagged a failure, so its own
                            // message is passed on with no data.
                            onResult(false, body.message.toString(), null)
                        }
                    }else if (it.code() == 400) {
                        // Codes 400, 401, 403 and 404 all get the same connectivity message, not
                        // messages of their own.
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 500) {
                        // Only 500 gets its own server-trouble message, and 501 to 503 reuse the
                        // connectivity text.
                        onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (it.code() == 501) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 502) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 503) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        // Any other non-2xx code, for example 408, passes on the HTTP reason
                        // phrase from the response.
                        onResult(false, it.message(), null)
                    }
                }, { error ->
                    if (error.message?.contains("after 15000ms") == true){
                        // Errors whose message contains the 15000 ms text get an
                        // unstable-connection message, and every other error gets the generic
                        // check-your-connection message.
                        onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                    }else {
                        onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                    }
                })
        // Disposing this cancels the request and stops any further onResult calls.
        return compositeDisposable
    }

    /**
     * Same flow as getData, but it calls newsHome(), and the branch mapping below repeats the one
     * above.
     */
    override fun getDataHome(onResult: (isSuccess: Boolean, message: String, data: MutableList<NewsItem>?) -> Unit): Disposable {
        val compositeDisposable = apiClient.newsHome()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccessful) {
                        val body = it.body()
                        if (body?.status!!) {
                            // On success, data is a mutable copy of the body's list, or null if
                            // the body has none.
                            onResult(true, body.message.toString(), body.data?.toMutableList())
                        } else {
                            onResult(false, body.message.toString(), null)
                        }
                    }else if (it.code() == 400) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 500) {
                        // As in getData, only 500 gets the server-trouble wording.
                        onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (it.code() == 501) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 502) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 503) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        onResult(false, it.message(), null)
                    }
                }, { error ->
                    if (error.message?.contains("after 15000ms") == true){
                        // The timeout-text check matches getData, so both endpoints show the same
                        // wording for the same failure.
                        onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                    }else {
                        onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                    }
                })
        return compositeDisposable
    }
}
