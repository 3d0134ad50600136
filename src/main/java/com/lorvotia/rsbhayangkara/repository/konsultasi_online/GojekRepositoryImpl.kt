/*
 * Asks apiClient for a price from a fixed origin to the given destination, requesting on an io
 * thread and calling onResult on the main thread. The Instant object is passed on only when a
 * successful reply marks it both active and serviceable. Every other outcome passes null. Its
 * message comes from the reply's errors, from a text chosen by HTTP code, or from a fixed text for
 * transport failures.
 */
package com.lorvotia.rsbhayangkara.repository.konsultasi_online

import com.lorvotia.rsbhayangkara.data.remote.ApiGojekClient
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.Instant

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class GojekRepositoryImpl(private val apiClient: ApiGojekClient) : GojekRepository{
    override fun getData(destination : String,onResult: (Boolean, String,Instant?) -> Unit): Disposable {
// The origin is a fixed coordinate string and the third argument is the literal "3", so only
// destination varies per call.
return apiClient.price("-2.9590701, 104.7375155",destination,"3")
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe({
        when{
            it.isSuccessful -> {
                it.body().run {
                    // Both flags must be true, so active true with serviceable false takes the
                    // else branch.
                    if (this?.instant?.active!! && this.instant.serviceable!!){
                        onResult(true,"Sukses",this.instant)
                    }else{
                        // The failure text is the first errors entry's message, or "layanan tidak
                        // tersedia" when that entry or its message is null.
                        onResult(false,"${this.instant.errors!![0]?.message ?: "layanan tidak tersedia"}",null)
                    }
                }
            }
            // 500 gets the server-busy text, and 400, 401, 403, 404 and 501 to 503 get the
            // connection text. Any other error code, such as 504, passes the reply's message().
            it.code() == 400 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
            it.code() == 401 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
            it.code() == 403 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
            it.code() == 404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
            it.code() == 500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
            it.code() == 501 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
            it.code() == 502 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
            it.code() == 503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
            else -> onResult(false, it.message(), null)
        }
    },{
        when{
            // Transport failures whose text contains "after 15000ms" get the unstable-connection
            // message. Any other failure, including one with a null message, gets the general one.
            it.message?.contains("after 15000ms") == true -> onResult(false,"Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",null)
            else -> onResult(false,"Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",null)
        }
    })
    }
}
