/*
 * Fetches doctor-schedule lists from ApiClient and reports each outcome through one onResult
 * callback rather than exposing the reactive stream to callers. All three methods share one
 * pipeline: the request runs on the RxJava io scheduler, the result is observed on the Android
 * main thread, and the outcome is mapped to (success, message, data). A 2xx response defers to the
 * body's own status flag and message. A non-2xx response gets a fixed user-facing text chosen by
 * HTTP code, and a stream error gets one of two connection texts. Disposing the returned
 * Disposable stops the callback from being delivered.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.JadwalDokterItem

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state besides the injected ApiClient, so every call builds its own independent
 * subscription.
 */
class JadwalDokterRepositoryImpl(
    private val apiClient: ApiClient
): JadwalDokterRepository {
    /**
     * Loads the schedule without a day filter; success is true only for a 2xx response whose body
     * status is true.
     */
    override fun getData(
        onResult: (success: Boolean, message: String, data: List<JadwalDokterItem>?) -> Unit
    ): Disposable {
        // subscribeOn moves the network call off the main thread, and observeOn brings both
        // lambdas back to it, so onResult may update views directly.
        return apiClient.jadwalDokter()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // isSuccessful covers HTTP 200–299, and only then is the body's status flag read.
                // A 200 whose status is false still reports failure, passing on the server's
                // message.
                if (it.isSuccessful){
                    if (it.body()?.status!!){
                        // toMutableList copies data into a new list. If data is null, success is
                        // still reported, but with null data. A null message becomes the text
                        // "null" through toString().
                        onResult(true, it.body()?.message.toString(), it.body()?.data?.toMutableList())
                    }else{
                        onResult(false, it.body()?.message.toString(), null)
                    }
                }else{
                    // Only 400, 401, 403, 404 and 500–503 have fixed texts, and all of these
                    // except 500 share the same connection text. For example, a 429 falls to else
                    // and passes on the response's reason phrase.
                    when (it.code()) {
                        400 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        401 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        403 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        // 500 alone gets its own server-trouble text.
                        500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        501 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        502 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        else -> {
                            // message() is the HTTP reason phrase of the response.
                            onResult(false, it.message(), null)
                        }
                    }
                }

            }, {
                // This lambda receives the Throwable rather than a Response. A message containing
                // "after 15000ms" selects the unstable-connection text. With a null message, ?.
                // yields null, which == true treats as false.
                if (it.message?.contains("after 15000ms") == true){
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                }else{
                    // Every other error, such as having no network, gets the generic
                    // check-your-connection text.
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * Uses the same mapping as getData; only the source, apiClient.jadwalDokterZoom(), differs.
     */
    override fun getDokterZoom(
        onResult: (success: Boolean, message: String, data: List<JadwalDokterItem>?) -> Unit
    ): Disposable {
        return apiClient.jadwalDokterZoom()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful){
                    if (it.body()?.status!!){
                        onResult(true, it.body()?.message.toString(), it.body()?.data?.toMutableList())
                    }else{
                        onResult(false, it.body()?.message.toString(), null)
                    }
                }else{
                    when (it.code()) {
                        400 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        401 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        403 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        501 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        502 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        else -> {
                            onResult(false, it.message(), null)
                        }
                    }
                }

            }, {
                if (it.message?.contains("after 15000ms") == true){
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                }else{
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * This overload passes hari to apiClient.jadwalDokter, and its result and error mapping match
     * the parameterless getData exactly.
     */
    override fun getData(
        hari: String,
        onResult: (success: Boolean, message: String, data: List<JadwalDokterItem>?) -> Unit
    ): Disposable {
        return apiClient.jadwalDokter(hari)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful){
                    if (it.body()?.status!!){
                        onResult(true, it.body()?.message.toString(), it.body()?.data?.toMutableList())
                    }else{
                        onResult(false, it.body()?.message.toString(), null)
                    }
                }else{
                    when (it.code()) {
                        400 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        401 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        403 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                        501 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        502 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                        else -> {
                            onResult(false, it.message(), null)
                        }
                    }
                }

            }, {
                if (it.message?.contains("after 15000ms") == true){
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                }else{
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }
}
