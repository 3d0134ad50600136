/*
 * Sends blood plasma requests, updates to them, a request list fetched by id, and the blood stock
 * list through ApiClient, and reports each outcome once through an onResult callback as (success
 * flag, message, list). Every method builds the same RxJava chain: the ApiClient call is
 * subscribed on the io scheduler and observed on the Android main thread, so the callback runs on
 * the main thread. A successful HTTP response is judged again by the body's status flag, HTTP
 * error codes map to Indonesian messages, and thrown errors map to two connection messages. The
 * Disposable is returned, not kept, so disposing it is up to the caller.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.plasma_darah.DataItemPlasma
import com.lorvotia.rsbhayangkara.model.response.plasma_darah.DataItemStokDarah

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds no state besides apiClient, so one instance can serve many calls at once, and each
 * returned Disposable belongs to a single request.
 */
class PlasmaDarahRepositoryImpl(private val apiClient: ApiClient) : PlasmaDarahRepository {

    /**
     * Uploads a new request as multipart data: param holds the text parts keyed by field name, and
     * the two image parts may be null by type. They go to pengajuanDarah in the order surat first,
     * then KTP.
     */
    override fun pengajuan(
        param: HashMap<String, RequestBody>,
        partImageSurat: MultipartBody.Part?,
        partImageKTP: MultipartBody.Part?,
        onResult: (Boolean, String, List<DataItemPlasma>?) -> Unit
    ): Disposable {

        // subscribeOn keeps the network work off the main thread. observeOn moves delivery back to
        // it, so onResult can update views directly.
        val disposable = apiClient.pengajuanDarah(param,partImageSurat, partImageKTP)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({ response ->

                if (response.isSuccessful){

                    // This branch expects a successful response to carry a body whose status is
                    // not null, because the force unwrap on the next line needs both.
                    val plasma = response.body()
                    if (plasma?.status!!){

                        // toMutableList copies the body's data into a new list. For example, 3
                        // items arrive as a 3-item list. If data is null, the callback gets true
                        // with a null list, so callers must not treat success as "list present".
                        onResult(true, plasma.message.toString(), plasma.data?.toMutableList())

                    }else{

                        // A false status in an HTTP success still counts as failure. The server's
                        // own message is passed through, and a null message becomes the text
                        // "null" via toString.
                        onResult(false, plasma.message.toString(), null)
                    }

                }else if (response.code() == 400) {
                    // Codes 400, 401, 403, 404, 501, 502 and 503 all produce the same connection
                    // message with a null list. For example, 401 gives (false, connection message,
                    // null), so callers cannot tell these codes apart.
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 401) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 403) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 404) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 500) {
                    // Only 500 gets its own server-busy message. Edit it here, and in the matching
                    // branch of the other three methods, to keep them in step.
                    onResult(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                } else if (response.code() == 501) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 502) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 503) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                }else{
                    // Any unlisted code, such as 405 or 504, passes response.message(), the HTTP
                    // reason phrase, which can be an empty string.
                    onResult(false, response.message(), null)
                }

            },{
                // A throwable whose message contains "after 15000ms" gets the unstable-connection
                // text. Every other throwable gets the generic one, including a throwable whose
                // message is null, since the safe call then yields null and the comparison with
                // true fails.
                if (it.message?.contains("after 15000ms") == true){
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                }else{
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                        null)
                }
            })

        // The caller should dispose this when its screen goes away, or onResult may still fire
        // afterward.
        return disposable
    }

    /**
     * Same contract and result mapping as pengajuan, but the upload goes to pengajuanDarahUpdate.
     * Any change to the code-to-message mapping must be made in all four methods by hand.
     */
    override fun pengajuanUpdate(
        param: HashMap<String, RequestBody>,
        partImageSurat: MultipartBody.Part?,
        partImageKTP: MultipartBody.Part?,
        onResult: (Boolean, String, List<DataItemPlasma>?) -> Unit
    ): Disposable {
        // Part order matches pengajuan: param, then surat, then KTP.
        val disposable = apiClient.pengajuanDarahUpdate(param,partImageSurat, partImageKTP)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({ response ->

                if (response.isSuccessful){

                    val plasma = response.body()
                    // Same precondition as in pengajuan: a successful response needs a body with a
                    // non-null status.
                    if (plasma?.status!!){

                        // On success, the callback receives the data copied into a new list, or
                        // null when data is absent.
                        onResult(true, plasma.message.toString(), plasma.data?.toMutableList())

                    }else{

                        onResult(false, plasma.message.toString(), null)
                    }

                }else if (response.code() == 400) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 401) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 403) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 404) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 500) {
                    onResult(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                } else if (response.code() == 501) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 502) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 503) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                }else{
                    // Unlisted HTTP codes fall through to the server's reason phrase, as in the
                    // other methods.
                    onResult(false, response.message(), null)
                }

            },{
                // The text match on the throwable message is the only way a slow connection is
                // told apart from other failures, so renaming that error text elsewhere would
                // route it to the generic message.
                if (it.message?.contains("after 15000ms") == true){
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                }else{
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                        null)
                }
            })

        return disposable
    }

    /**
     * Fetches the requests for the given id. The id is passed to ApiClient unchanged, so an empty
     * id is sent as is.
     */
    override fun listPengajuanDarah(
        id: String,
        onResult: (Boolean, String, List<DataItemPlasma>?) -> Unit
    ): Disposable {

        // Same threading as the upload methods: network work on io, callback on the main thread.
        val disposable = apiClient.listPengajuanDarah(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({ response ->

                if (response.isSuccessful){

                    // The list endpoint shares the response handling of the uploads, so the same
                    // body and status precondition applies.
                    val plasma = response.body()
                    if (plasma?.status!!){

                        // On success, the request list arrives as a new copied list. An empty
                        // server list stays empty rather than null.
                        onResult(true, plasma.message.toString(), plasma.data?.toMutableList())

                    }else{

                        onResult(false, plasma.message.toString(), null)
                    }

                }else if (response.code() == 400) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 401) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 403) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 404) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 500) {
                    onResult(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                } else if (response.code() == 501) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 502) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 503) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                }else{
                    // Unlisted codes report the reason phrase, like the other methods.
                    onResult(false, response.message(), null)
                }

            },{
                // A throwable with "after 15000ms" in its message gets the unstable-connection
                // message, and any other throwable gets the generic connection message.
                if (it.message?.contains("after 15000ms") == true){
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                }else{
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                        null)
                }
            })

        return disposable

    }

    /**
     * Fetches the blood stock list with no arguments. Its callback carries DataItemStokDarah items
     * instead of DataItemPlasma, but the result mapping is otherwise identical.
     */
    override fun listStokDarah(
        onResult: (Boolean, String, List<DataItemStokDarah>?) -> Unit
    ): Disposable {

        // Chained like the other calls, so onResult runs on the main thread.
        val disposable = apiClient.listStokDarah()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({ response ->

                if (response.isSuccessful){

                    val darah = response.body()
                    // As in the other methods, a successful response is expected to have a body
                    // with a non-null status.
                    if (darah?.status!!){

                        // With status true, the stock data is copied into a new list. With null
                        // data, the callback gets true and a null list.
                        onResult(true, darah.message.toString(), darah.data?.toMutableList())

                    }else{

                        // With status false, the server's message is passed as the failure text
                        // and no list is sent.
                        onResult(false, darah.message.toString(), null)
                    }

                }else if (response.code() == 400) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 401) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 403) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 404) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 500) {
                    onResult(
                        false,
                        "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi",
                        null
                    )
                } else if (response.code() == 501) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 502) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                } else if (response.code() == 503) {
                    onResult(
                        false,
                        "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet",
                        null
                    )
                }else{
                    // Any HTTP code not listed above passes the reason phrase, which may be empty.
                    onResult(false, response.message(), null)
                }

            },{
                // Thrown errors here use the same two messages as the other three methods.
                if (it.message?.contains("after 15000ms") == true){
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                }else{
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet",
                        null)
                }
            })

        // Returned without being stored, so ownership and disposal stay with the caller.
        return disposable

    }


}
