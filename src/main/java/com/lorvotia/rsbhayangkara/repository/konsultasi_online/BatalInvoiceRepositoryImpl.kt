/*
 * Sends the cancel-transaction request and turns its outcome into a call of onResult, with the
 * response argument always null. A 2xx reply passes on the body's status flag and message. Error
 * HTTP codes map to fixed user messages, except unlisted codes, which pass the reply's own
 * message. Transport failures map to one of two connection messages.
 */
package com.lorvotia.rsbhayangkara.repository.konsultasi_online

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.data.remote.api
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseBatalInvoice

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BatalInvoiceRepositoryImpl(private val apiClient: ApiClient) : BatalInvoiceRepository{
    /**
     * Returns the subscription so the caller can dispose it and receive no later callbacks.
     */
    override fun batalInvoice(id_transaksi : String, onResult: (Boolean, String, ResponseBatalInvoice?) -> Unit) : Disposable {
        // The request runs on an io thread and onResult is called on the Android main thread.
        return  api().batalTransaksi(id_transaksi).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Branches are tried top to bottom, and isSuccessful covers 2xx codes, so the
                // numeric checks only see error replies.
                when{
                    it.isSuccessful ->{
                        it.body().run {
                            // A 2xx reply can still report failure: the body's status decides the
                            // Boolean, and a null message shows up as the text "null".
                            if (this?.status!!) onResult(true,"${this.message}",null)
                            else onResult(false,"${this.message}",null)
                        }

                    }
                    // 400, 401, 403, 404 and 501 to 503 all give the connection message; for
                    // example 418 skips them all and passes message().
                    it.code() == 400 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    it.code() == 401 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    it.code() == 403 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    it.code() == 404 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    // Only 500 gets the server-busy, try-again-later text.
                    it.code() == 500 -> onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    it.code() == 501 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    it.code() == 502 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    it.code() == 503 -> onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    else -> onResult(false, it.message(), null)
                }
            },{
                when{
                    // A null error message fails the == true test, so it gets the general
                    // connection text.
                    it.message?.contains("after 15000ms") == true -> onResult(false,"Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda",null)
                    else -> onResult(false,"Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",null)
                }
            })
    }
}
