/*
 * Wraps three vaccination endpoints of ApiClient (submitting an application, fetching history by
 * nik, and fetching the question set) and turns each response into one call of an
 * onResult(success, message, data) callback. Each method subscribes on the io scheduler and
 * observes on the Android main thread, so the callback runs on the UI thread. All three map HTTP
 * status codes to the same fixed messages and split thrown errors into a timeout message and a
 * general one. Each returns its subscription's Disposable, and the class keeps no state of its own
 * between calls.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.HistoryVaksinasi
import com.lorvotia.rsbhayangkara.model.PertanyaanVaksinasi
import com.lorvotia.rsbhayangkara.model.ResponseVaksinasi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds only the injected ApiClient, and each call builds a fresh subscription, so separate calls
 * share nothing here.
 */
class VaksinasiRepositoryImpl(private val apiClient: ApiClient) : VaksinasiRepository {

    /**
     * param holds the form fields as request bodies, and partImage, which may be null, is sent
     * along with them. On success the whole ResponseVaksinasi is handed back, not just a data
     * field.
     */
    override fun pengajuan(param:HashMap<String,RequestBody>, partImage: MultipartBody.Part?, onResult: (Boolean, String, ResponseVaksinasi?) -> Unit): Disposable {
        // The request begins when this subscription is made. Disposing the returned Disposable
        // stops any later onResult call.
        val disposable = apiClient.pengajuanVaksinasi(param,partImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if(result.isSuccessful){
                                // A 2xx response decides success by the body's own status flag, so
                                // the server can answer with a 2xx code and still report a refusal
                                // through its message.
                                val vaksinasi = result.body()
                                if(vaksinasi?.status!!){
                                    // message.toString() turns a missing message into the text
                                    // "null" rather than an empty string.
                                    onResult(true,vaksinasi?.message.toString(),vaksinasi)
                                }else{
                                    // A refusal still carries the server's message so the caller
                                    // can show why, but no response object is passed.
                                    onResult(false, vaksinasi?.message.toString(), null)
                                }
                            }else if (result.code() == 400){
                                // Codes 400, 401, 403, 404 and 501 to 503 all get the same
                                // connection message, and only 500 differs. For example, a 403
                                // yields (false, connection text, null).
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 401){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 403){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 404){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 500){
                                // 500 is the only code given the server-problem message, which
                                // asks the user to try again in a few minutes.
                                onResult(false,"Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",null)
                            }else if (result.code() == 501){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 502){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 503){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else{
                                // Any other non-2xx code, such as 429 or 504, falls through to the
                                // reason phrase of the response itself.
                                onResult(false, result.message(), null)
                            }
                        }
                ) { error ->
                    // Timeout errors get their own message
                    if (error.message?.contains("after 15000ms") == true){
                        // The match depends on the exact text "after 15000ms", so a timeout error
                        // whose message names any other duration falls to the general message
                        // below.
                        onResult(false,   "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                    }else{
                        // Every other thrown error gets this general connection message, and the
                        // error itself is not passed on to the caller.
                        onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                    }
                }


        // Returned so the caller can dispose it when the screen that asked is torn down.
        return disposable
    }
    /**
     * nik selects whose history is fetched. On success the callback gets the response's data list
     * as a MutableList, otherwise null.
     */
    override fun historyVaksinasi(nik:String, onResult: (Boolean, String, MutableList<HistoryVaksinasi>?) -> Unit): Disposable {
        val disposable = apiClient.historyVaksinasi(nik)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if(result.isSuccessful){
                                val vaksinasi = result.body()
                                // Same rule as pengajuan: the body's status flag, not the HTTP
                                // code alone, marks success.
                                if(vaksinasi?.status!!){
                                    // toMutableList copies data into a new list, so the caller may
                                    // add or remove items without touching the parsed response.
                                    onResult(true,vaksinasi?.message.toString(),vaksinasi?.data!!.toMutableList())
                                }else{
                                    onResult(false, vaksinasi?.message.toString(), null)
                                }
                            }else if (result.code() == 400){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 401){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 403){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 404){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 500){
                                onResult(false,"Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",null)
                            }else if (result.code() == 501){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 502){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 503){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else{
                                // Unlisted codes fall back to the response's reason phrase, as in
                                // pengajuan.
                                onResult(false, result.message(), null)
                            }
                        }
                ) { error ->
                    // Timeout errors get their own message
                    if (error.message?.contains("after 15000ms") == true){
                        onResult(false,   "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                    }else{
                        onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                    }
                }


        // Same ownership as in pengajuan: the caller keeps and disposes it.
        return disposable
    }
    /**
     * Takes no input. On success it passes on only the data field of the response, as is, so that
     * field may reach the callback as null even when success is true.
     */
    override fun pertanyaanVaksinasi(onResult: (Boolean, String, PertanyaanVaksinasi?) -> Unit): Disposable {
        val disposable = apiClient.pertanyaanVaksinasi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if(result.isSuccessful){
                                val vaksinasi = result.body()
                                // Success is again taken from the body's status flag, and a false
                                // flag returns the server's message with null data.
                                if(vaksinasi?.status!!){
                                    onResult(true,vaksinasi?.message.toString(),vaksinasi?.data)
                                }else{
                                    onResult(false, vaksinasi?.message.toString(), null)
                                }
                            }else if (result.code() == 400){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 401){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 403){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 404){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 500){
                                // As in the other two methods, 500 alone gets the server-problem
                                // text.
                                onResult(false,"Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",null)
                            }else if (result.code() == 501){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 502){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else if (result.code() == 503){
                                onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",null)
                            }else{
                                onResult(false, result.message(), null)
                            }
                        }
                ) { error ->
                    // Timeout errors get their own message
                    if (error.message?.contains("after 15000ms") == true){
                        // The timeout test and both messages match the other two methods word for
                        // word, so a change to one needs the same change in all three.
                        onResult(false,   "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                    }else{
                        onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                    }
                }


        // Returned for the caller to dispose, as with the other two methods.
        return disposable
    }
}
