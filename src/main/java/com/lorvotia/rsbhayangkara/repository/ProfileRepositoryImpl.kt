/*
 * Wraps each profile-related call on the injected ApiClient in the same RxJava pipeline and turns
 * its outcome into a plain callback. Every method subscribes on the IO scheduler, delivers on the
 * Android main thread, and returns the Disposable so the caller controls cancellation. The success
 * handler first checks for HTTP success, then checks the body's status flag. Non-2xx codes and
 * thrown errors are mapped to fixed Indonesian user-facing messages. Callbacks carry a success
 * flag, a message and, where the call returns data, a payload that is non-null only on the success
 * path.
 */
package com.lorvotia.rsbhayangkara.repository

import android.util.Log
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.model.response.bpjs2.Data
import com.lorvotia.rsbhayangkara.model.response.user.ResponseUser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds no state besides apiClient, so each call builds its own independent subscription and the
 * methods need no particular call order.
 */
class ProfileRepositoryImpl(private val apiClient: ApiClient) : ProfileRepository {

    /**
     * Sends the delete request for id and reports (flag, message). The flag is true only when the
     * response is 2xx and the body status is true. The message is the server's own text on those
     * paths and a canned text on every other path.
     */
    override fun hapus(id: String, onResult: (Boolean?, String?) -> Unit): Disposable {
        // subscribeOn(io) runs the network work off the main thread, and observeOn(mainThread)
        // makes onResult run on the UI thread, so callbacks can touch views. Disposing the
        // returned Disposable before the reply arrives means onResult is not called.
        return apiClient.penggunaDelete(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // isSuccessful covers status 200–299. Any other code goes to the code table below.
                if (it.isSuccessful) {
                    val resp = it.body()
                    // The !! throws when the body or its status is null, so a 2xx with an empty
                    // body reaches neither onResult call in this branch. A false status is
                    // reported with the server's message.
                    if (resp?.status!!) {
                        // The string template turns a null message into the text "null" rather
                        // than passing null. For example, a body with status true and no message
                        // yields onResult(true, "null").
                        onResult(true, "${resp.message}")
                    } else {
                        onResult(false, "${resp.message}")
                    }
                } else {
                    // Codes 400, 401, 403, 404, 501, 502 and 503 all get the same
                    // connection-problem text. Only 500 gets the separate "server is having
                    // problems, try again in a few minutes" text. A code must be added before the
                    // final else to get a canned message.
                    if (it.code() == 400) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                    } else if (it.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                    } else if (it.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                    } else if (it.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                    } else if (it.code() == 500) {
                        onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi")
                    } else if (it.code() == 501) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                    } else if (it.code() == 502) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                    } else if (it.code() == 503) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                    } else {
                        // Unlisted codes, e.g. 409 or 504, fall through to the response's HTTP
                        // reason phrase, which may be empty.
                        onResult(false, it.message())
                    }
                }
            }, {
                // Error handler for failures that produced no HTTP response. A throwable whose
                // message contains "after 15000ms" gets the unstable-connection text. Because of
                // the == true check, a null message counts as no match and falls to the generic
                // text.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda")
                } else {
                    // The match is on the literal substring, so a message reporting a different
                    // wait, e.g. "after 30000ms", lands here with the generic
                    // check-your-connection text.
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet")
                }
            })
    }

    /**
     * Same pipeline and mapping as hapus, against apiClient.logout(id). Only the callback's flag
     * tells the caller whether the server accepted it; nothing in this method clears local state.
     */
    override fun logout(id: String, onResult: (Boolean?, String?) -> Unit): Disposable {
        return apiClient.logout(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val resp = it.body()
                    // Same null rule as in hapus: a 2xx with no body or no status throws here
                    // instead of calling onResult.
                    if (resp?.status!!) {
                        onResult(true, "${resp.message}")
                    } else {
                        onResult(false, "${resp.message}")
                    }
                } else {
                    if (it.code() == 400) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                    } else if (it.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                    } else if (it.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                    } else if (it.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                    } else if (it.code() == 500) {
                        onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi")
                    } else if (it.code() == 501) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                    } else if (it.code() == 502) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                    } else if (it.code() == 503) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet")
                    } else {
                        onResult(false, it.message())
                    }
                }
            }, {
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda")
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet")
                }
            })
    }

    /**
     * Multipart overload: param holds RequestBody values, and partImage is nullable and passed
     * through as given. Both go unchanged to apiClient.profil. On success the third callback value
     * is the whole ResponseUser; on every other path it is null.
     */
    override fun saveData(param: HashMap<String, RequestBody>, partImage: MultipartBody.Part?, onResult: (Boolean?, String?, ResponseUser?) -> Unit): Disposable {
        return apiClient.profil(param, partImage).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val resp = it.body()
                    // Logs the whole body as JSON under tag "autolog" before the status check, so
                    // refused saves are logged too. A null body logs as "datas: null" because Gson
                    // writes null as "null".
                    Log.i("autolog", "datas: ${Gson().toJson(resp)}")
                    // Same null-body rule as the other methods, except that here it throws after
                    // the log line has already been written.
                    if (resp?.status!!) {
                        onResult(true, "${resp.message}", resp)
                    } else {
                        // A false status drops the body, so the caller gets only the message and a
                        // null ResponseUser.
                        onResult(false, "${resp.message}", null)
                    }
                } else {
                    if (it.code() == 400) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 500) {
                        onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (it.code() == 501) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 502) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 503) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        // Here and on the thrown-failure path, every non-success outcome passes
                        // null as the ResponseUser, so callers must not read it unless the flag is
                        // true.
                        onResult(false, it.message(), null)
                    }
                }
            }, {
                // Thrown-failure mapping is identical to hapus, with null added as the third
                // argument.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * String-map overload calling apiClient.profil(param) without a file part. Logging and result
     * mapping match the multipart saveData. Which overload runs is fixed at compile time by the
     * map's value type.
     */
    override fun saveData(param: HashMap<String, String>, onResult: (Boolean?, String?, ResponseUser?) -> Unit): Disposable {
        return apiClient.profil(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val resp = it.body()
                    Log.i("autolog", "datas: ${Gson().toJson(resp)}")
                    if (resp?.status!!) {
                        onResult(true, "${resp.message}", resp)
                    } else {
                        onResult(false, "${resp.message}", null)
                    }
                } else {
                    if (it.code() == 400) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 500) {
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
                }
            }, {
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * Same as the multipart saveData but sent through apiClient.profilSlave. The callback contract
     * is unchanged: a ResponseUser is passed only on success.
     */
    override fun saveSlaveData(param: HashMap<String, RequestBody>, partImage: MultipartBody.Part?, onResult: (Boolean?, String?, ResponseUser?) -> Unit): Disposable {
        return apiClient.profilSlave(param, partImage).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val resp = it.body()
                    // Logs under the same "autolog" tag as saveData, so entries from profil and
                    // profilSlave cannot be told apart by tag alone.
                    Log.i("autolog", "datas: ${Gson().toJson(resp)}")
                    if (resp?.status!!) {
                        onResult(true, "${resp.message}", resp)
                    } else {
                        onResult(false, "${resp.message}", null)
                    }
                } else {
                    if (it.code() == 400) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 500) {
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
                }
            }, {
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * String-map counterpart of the multipart saveSlaveData, calling apiClient.profilSlave(param)
     * with the same logging and mapping.
     */
    override fun saveSlaveData(param: HashMap<String, String>, onResult: (Boolean?, String?, ResponseUser?) -> Unit): Disposable {
        return apiClient.profilSlave(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val resp = it.body()
                    Log.i("autolog", "datas: ${Gson().toJson(resp)}")
                    if (resp?.status!!) {
                        onResult(true, "${resp.message}", resp)
                    } else {
                        onResult(false, "${resp.message}", null)
                    }
                } else {
                    if (it.code() == 400) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 500) {
                        onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (it.code() == 501) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 502) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 503) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        // Unlisted codes again pass the reason phrase together with a null
                        // ResponseUser.
                        onResult(false, it.message(), null)
                    }
                }
            }, {
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }

    /**
     * Queries apiClient.bpjsList with the single param string and reports a list of Data items.
     * Unlike the save methods, it writes no log line.
     */
    override fun checkBpjsList(param: String, onResult: (Boolean?, String?, MutableList<Data>?) -> Unit): Disposable {
        return apiClient.bpjsList(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    val resp = it.body()
                    // As elsewhere, a missing body or status throws at the !! before any callback
                    // runs.
                    if (resp?.status!!) {
                        // toMutableList builds a new list from resp.data, so edits by the caller
                        // do not touch the response object. If data is null, the callback gets
                        // true with a null list, so the success flag does not promise a list. For
                        // example, status true with data null gives onResult(true, message, null).
                        onResult(true, "${resp.message}", resp.data?.toMutableList())
                    } else {
                        // A false status passes the server's message and a null list.
                        onResult(false, "${resp.message}", null)
                    }
                } else {
                    if (it.code() == 400) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 401) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 403) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 404) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 500) {
                        onResult(false, "Maaf Server sedang bermasalah silahkan coba beberapa menit lagi", null)
                    } else if (it.code() == 501) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 502) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else if (it.code() == 503) {
                        onResult(false, "Maaf komunikasi dengan Server bermasalah, pastikan koneksi terhubung dengan jaringan Internet", null)
                    } else {
                        // Unlisted codes pass the reason phrase with a null list.
                        onResult(false, it.message(), null)
                    }
                }
            }, {
                // Same thrown-failure mapping as the other methods; the list is always null on
                // this path.
                if (it.message?.contains("after 15000ms") == true) {
                    onResult(false, "Maaf koneksi Anda tidak stabil, silahkan periksa koneksi Anda", null)
                } else {
                    onResult(false, "Maaf periksa kembali koneksi Anda dan pastikan terhubung dengan jaringan Internet", null)
                }
            })
    }
}
