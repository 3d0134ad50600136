/*
 * Requests AntrianItem entries from the API client's notifantrian call and reports the result
 * through a single onResult callback with a status flag, a message and a mutable copy of the list
 * or null. Subscription happens on the io scheduler and delivery on the Android main thread.
 * Disposing the returned Disposable stops the callback from firing.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.AntrianItem
import com.lorvotia.rsbhayangkara.model.response.ResponseLiveAntrian
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LiveAntrianRepositoryImpl(private val apiClient: ApiClient) : LiveAntrianRepository {
    /**
     * The error lambda gives throwables whose message contains "after 15000ms" the
     * unstable-connection text. All others, including those with a null message, get the general
     * connection text.
     */
    override fun getData(onResult: (status: Boolean, data: String, syncData: MutableList<AntrianItem>?) -> Unit): Disposable =
        apiClient.notifantrian()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // If the body is null or not a ResponseLiveAntrian, the cast throws. RxJava 2
                    // then invokes the error lambda, which produces the general connection
                    // message.
                    val data = response.body() as ResponseLiveAntrian
                    // A null status also throws and falls through to the error lambda. A true
                    // status with null data still reports true with a null list.
                    if (data.status!!) {
                        onResult(true, data.message.toString(), data.data?.toMutableList())
                    } else onResult(false, data.message.toString(), null)
                } else {
                    // 500 is the only code with a distinct server-side message. The other listed
                    // codes share the connection message, and unlisted codes pass through
                    // response.message().
                    if (response.code() == 400)
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    else if (response.code() == 401) onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    else if (response.code() == 403) onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    else if (response.code() == 404) onResult(
                        false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                    else if (response.code() == 500) onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    else if (response.code() == 501) onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    else if (response.code() == 502) onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    else if (response.code() == 503) onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    else onResult(false, response.message(), null)
                }
            }) { t: Throwable ->
                if ((t.message)?.contains("after 15000ms") == true) onResult(
                    false,
                    "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",
                    null
                )
                else onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
            }
}
