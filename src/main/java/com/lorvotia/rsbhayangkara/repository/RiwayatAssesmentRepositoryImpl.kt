/*
 * Fetches several kinds of history records from a remote API through apiClient and passes each
 * outcome to a callback supplied by the caller. The callback gets a success flag, a message for
 * the user, and the parsed body or null. Each method follows the same path: the Retrofit call is
 * subscribed on the RxJava IO scheduler and observed on the Android main thread, a 2xx response is
 * judged by the body's status field, a non-2xx response is mapped to a fixed message by status
 * code, and a thrown error is mapped by its text. No mutable state is kept between calls, and each
 * method returns the Disposable of its own subscription.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClientSelft
import com.lorvotia.rsbhayangkara.model.response.ResponseRadiolologiPolisi
import com.lorvotia.rsbhayangkara.model.response.ResponseRiwayatLaboratPolisi
import com.lorvotia.rsbhayangkara.model.response.ResponseRiwayatObatPolisi
import com.lorvotia.rsbhayangkara.model.response.riwayat.ResponseRiwayatLaboratorium
import com.lorvotia.rsbhayangkara.model.response.riwayat.ResponseRiwayatObat
import com.lorvotia.rsbhayangkara.model.response.riwayat.ResponseRiwayatRadiologi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

/**
 * Implements RiwayatAssesmentRepository by forwarding each request to a matching apiClient
 * endpoint. The only field is the injected client, so nothing from one request affects the next.
 */
class RiwayatAssesmentRepositoryImpl(private val apiClient: ApiClientSelft):RiwayatAssesmentRepository {
    /**
     * Requests laboratory history for param. onResult gets true and the body only when the HTTP
     * call succeeds and the body's status is true. Every other outcome passes false and null, so
     * callers should read the third argument only after checking the first.
     */
    override fun getData(
        param: String,
        onResult: (Boolean, String, ResponseRiwayatLaboratorium?) -> Unit
    ): Disposable {
        // subscribeOn runs the network call on the IO scheduler rather than the calling thread.
        // observeOn delivers both the success and error lambdas on the main thread, so onResult
        // may touch views directly.
        val disposible = apiClient.riwayatLab(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Each emission is a whole Retrofit Response rather than only the body. That lets
                // the branches below read the HTTP status code and tell server errors apart from
                // failures the application itself reports.
                val responseBody:Response<ResponseRiwayatLaboratorium> = it
                // isSuccessful holds for codes 200 to 299. Inside that range the server's own
                // status flag decides the outcome, so a 200 reply whose status is false is still
                // reported as a failure, carrying the server's message.
                if (responseBody.isSuccessful) {
                    val response:ResponseRiwayatLaboratorium? = responseBody.body()
                    if (response?.status!!) {
                        onResult(true, response.message, response)
                    } else {
                        val message = response.message
                        onResult(false, message, null)
                    }
                } else {
                    // Non-2xx codes are checked one after another. 500 gets its own server-busy
                    // message, while 400, 401, 403, 404, 501, 502 and 503 all share one
                    // connection-problem message. For example, a 401 reply and a 502 reply produce
                    // identical text.
                    if (responseBody.code() == 400) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 401) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 403) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 404) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 500) {
                        onResult(false,"Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (responseBody.code() == 501) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 502) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 503) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        // Any code not listed above, such as 405 or 504, falls through to the
                        // reason phrase Retrofit reports for the response. The string template
                        // hands it to onResult as a String.
                        onResult(false,"${responseBody.message()}", null)
                    }
                }
            }, {
                // This lambda receives failures raised while running the request, such as a
                // refused connection or a timeout. HTTP error codes do not arrive here, because
                // the call emits a Response for those, which reaches the branches above.
                val message:String? = it.message
                // A timeout is recognised only by matching text. A message containing "after
                // 15000ms" selects the unstable-connection message. A null message makes the safe
                // call yield null, which is not equal to true, so it falls to the general
                // connection message, as does any other text.
                if (message?.contains("after 15000ms") == true ){
                    onResult(false,"Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false,"Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
        // The caller owns this Disposable and should dispose it when the result is no longer
        // wanted, for example when the screen closes. Otherwise onResult can still fire afterwards
        // on the main thread.
        return disposible
    }

    /**
     * Same flow as getData, but for radiology history through riwayatRadioLogi. The status-code
     * table and texts are identical, so a wording change made in one method has to be repeated
     * here to keep the messages consistent.
     */
    override fun getDataRadiologi(
        param: String,
        onResult: (Boolean, String, ResponseRiwayatRadiologi?) -> Unit
    ): Disposable {
        // Same scheduler pairing as getData: the request runs on the IO scheduler and the lambdas
        // run on the main thread.
        val disposible = apiClient.riwayatRadioLogi(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val responseBody:Response<ResponseRiwayatRadiologi> = it
                // Success again requires both a 2xx code and a true status flag in the body. A
                // false flag forwards the server's message with a null body.
                if (responseBody.isSuccessful) {
                    val response:ResponseRiwayatRadiologi? = responseBody.body()
                    if (response?.status!!) {
                        onResult(true, response.message, response)
                    } else {
                        val message = response.message
                        onResult(false, message, null)
                    }
                } else {
                    // Same mapping as getData: only 500 gets the server-busy text, the other
                    // listed codes share the connection text, and unlisted codes pass through the
                    // reason phrase.
                    if (responseBody.code() == 400) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 401) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 403) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 404) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 500) {
                        onResult(false,"Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (responseBody.code() == 501) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 502) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 503) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        onResult(false,"${responseBody.message()}", null)
                    }
                }
            }, {
                // Thrown errors go through the same text match, in which "after 15000ms" picks the
                // unstable-connection message.
                val message:String? = it.message
                if (message?.contains("after 15000ms") == true ){
                    onResult(false,"Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false,"Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })

        // As in getData, the subscription is returned undisposed, and cancelling it is the
        // caller's job.
        return disposible
    }

    /**
     * Medicine history through riwayatObat, with the same threading, success check and error
     * mapping as getData. Only the endpoint and the ResponseRiwayatObat body type differ.
     */
    override fun getDataObat(
        param: String,
        onResult: (Boolean, String, ResponseRiwayatObat?) -> Unit
    ): Disposable {
        // Network work on the IO scheduler, callbacks on the main thread.
        val disposible = apiClient.riwayatObat(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val responseBody:Response<ResponseRiwayatObat> = it
                if (responseBody.isSuccessful) {
                    val response:ResponseRiwayatObat? = responseBody.body()
                    // A true status passes the body through; a false status sends the server's
                    // message with null in place of the body.
                    if (response?.status!!) {
                        onResult(true, response.message, response)
                    } else {
                        val message = response.message
                        onResult(false, message, null)
                    }
                } else {
                    // A 500 gets the server-busy message. For example, a 404 here returns the same
                    // connection text as a 400 or a 503.
                    if (responseBody.code() == 400) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 401) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 403) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 404) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 500) {
                        onResult(false,"Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (responseBody.code() == 501) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 502) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 503) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        onResult(false,"${responseBody.message()}", null)
                    }
                }
            }, {
                val message:String? = it.message
                // A timeout whose text contains "after 15000ms" gets the unstable-connection
                // message; anything else, including a null message, gets the general one.
                if (message?.contains("after 15000ms") == true ){
                    onResult(false,"Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false,"Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })

        return disposible
    }

    /**
     * Laboratory history through riwayatLaboratPolisi. It returns a ResponseRiwayatLaboratPolisi
     * body, a different type from the one getData uses, but the success rules and messages are
     * unchanged.
     */
    override fun getDataLabPolisi(
        param: String,
        onResult: (Boolean, String, ResponseRiwayatLaboratPolisi?) -> Unit
    ): Disposable {
        val disposible = apiClient.riwayatLaboratPolisi(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The explicit Response type keeps access to code() and isSuccessful for the
                // checks below.
                val responseBody:Response<ResponseRiwayatLaboratPolisi>  = it
                if (responseBody.isSuccessful) {
                    val response:ResponseRiwayatLaboratPolisi? = responseBody.body()
                    // The status flag from the body decides between passing the body on and
                    // passing only its message.
                    if (response?.status!!) {
                        onResult(true, response.message, response)
                    } else {
                        val message = response.message
                        onResult(false, message, null)
                    }
                } else {
                    // Same code table as the other methods. The fallback uses the reason phrase
                    // for codes outside it.
                    if (responseBody.code() == 400) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 401) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 403) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 404) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 500) {
                        onResult(false,"Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (responseBody.code() == 501) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 502) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 503) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        onResult(false,"${responseBody.message()}", null)
                    }
                }
            }, {
                // Thrown errors are classified by message text only.
                val message:String? = it.message
                if (message?.contains("after 15000ms") == true ){
                    onResult(false,"Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false,"Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
        // The caller keeps and disposes this subscription.
        return disposible
    }

    /**
     * Medicine history through riwayatObatPolisi, with a ResponseRiwayatObatPolisi body.
     * Threading, status handling and messages match getDataObat.
     */
    override fun getDataObatPolisi(
        param: String,
        onResult: (Boolean, String, ResponseRiwayatObatPolisi?) -> Unit
    ): Disposable {
        val disposible = apiClient.riwayatObatPolisi(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val responseBody:Response<ResponseRiwayatObatPolisi> = it
                // Only a 2xx reply reaches the body check; other codes go to the table below.
                if (responseBody.isSuccessful) {
                    val response:ResponseRiwayatObatPolisi? = responseBody.body()
                    if (response?.status!!) {
                        onResult(true, response.message, response)
                    } else {
                        val message = response.message
                        onResult(false, message, null)
                    }
                } else {
                    // 500 has its own text; the other listed codes share the connection text; any
                    // other code shows the reason phrase.
                    if (responseBody.code() == 400) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 401) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 403) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 404) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 500) {
                        onResult(false,"Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (responseBody.code() == 501) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 502) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 503) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        onResult(false,"${responseBody.message()}", null)
                    }
                }
            }, {
                val message:String? = it.message
                // The "after 15000ms" match decides between the two connection messages.
                if (message?.contains("after 15000ms") == true ){
                    onResult(false,"Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false,"Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
        return disposible
    }

    /**
     * Radiology history through riwayatRadiologiPolisi, with a ResponseRadiolologiPolisi body. It
     * differs from the other methods only in how the message string is built.
     */
    override fun getDataRadiologiPolisi(
        param: String,
        onResult: (Boolean, String, ResponseRadiolologiPolisi?) -> Unit
    ): Disposable {
        // IO scheduler for the call, main thread for the results, as in every method here.
        val disposible = apiClient.riwayatRadiologiPolisi(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val responseBody:Response<ResponseRadiolologiPolisi> = it
                if (responseBody.isSuccessful) {
                    val response:ResponseRadiolologiPolisi? = responseBody.body()
                    if (response?.status!!) {
                        // Unlike the other methods, the message goes through a string template.
                        // The template always yields a String, whatever the declared type or
                        // nullability of message.
                        onResult(true, "${response?.message}", response)
                    } else {
                        // On a false status the message is built the same way, and the body is
                        // replaced with null.
                        onResult(false,"${response?.message}", null)
                    }
                } else {
                    // Same status-code table as the other methods, including the separate 500
                    // message.
                    if (responseBody.code() == 400) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 401) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 403) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 404) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 500) {
                        onResult(false,"Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (responseBody.code() == 501) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 502) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (responseBody.code() == 503) {
                        onResult(false,"Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        // Unlisted codes such as 504 fall through to the reason phrase.
                        onResult(false,"${responseBody.message()}", null)
                    }
                }
            }, {
                // A failed request is mapped to one of two connection messages by its text.
                val message:String? = it.message
                if (message?.contains("after 15000ms") == true ){
                    onResult(false,"Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false,"Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
        // The returned Disposable is the caller's handle for stopping delivery to onResult.
        return disposible
    }
}
