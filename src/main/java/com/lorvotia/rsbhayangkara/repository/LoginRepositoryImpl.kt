/*
 * Sends login parameters through the service returned by apiTokenLogin() and turns the reply into
 * one onResult call. On success that call passes the whole ResponseLogin object, not a list, and
 * the token is taken from it. The network work runs on the io scheduler and the callback runs on
 * the Android main thread. The returned Disposable lets the caller cancel delivery, for instance
 * when the screen closes.
 */
package com.lorvotia.rsbhayangkara.repository

import android.util.Log
import com.lorvotia.rsbhayangkara.data.remote.apiTokenLogin
import com.lorvotia.rsbhayangkara.model.response.login.ResponseLogin
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LoginRepositoryImpl : LoginRepository {

    /**
     * apiTokenLogin() is called afresh on every invocation, not stored in a field. In the error
     * lambda, a message containing "after 15000ms" selects the unstable-connection text, and every
     * other throwable, including one with a null message, selects the general connection text.
     */
    override fun getDataToken(
        param: HashMap<String, String>,
        onResult: (status: Boolean, message: String, loginToken: ResponseLogin?) -> Unit
    ): Disposable = apiTokenLogin().login(param)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ response ->
            if (response.isSuccessful) {
                // A null or differently typed body makes this cast throw. In RxJava 2 that
                // exception reaches the error lambda, so the caller sees the general connection
                // message instead of a crash.
                val data = response.body() as ResponseLogin
                // Only the status is logged; the response carries the login token
                Log.i("autolog", "resp: status=${data.status}")
                // A null status throws and takes the same path to the error lambda.
                if ((data).status!!) {
                    onResult(
                        true, (data).message.toString(), data
                    )
                } else {
                    // When the server rejects the login, its own message is forwarded and no
                    // response object is passed, so callers must not expect a token on false.
                    onResult(
                        false,
                        (data).message.toString(),
                        null
                    )
                }

            } else {
                // Error code handling: 500 maps to a server-busy message. 400, 401, 403, 404, 501,
                // 502 and 503 share the connection message, and any other code uses the HTTP
                // status message.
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
