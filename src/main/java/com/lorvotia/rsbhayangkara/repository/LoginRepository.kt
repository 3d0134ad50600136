/*
 * Declares a token request that takes a parameter map and reports success, a message and a
 * nullable ResponseLogin.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.login.ResponseLogin
import io.reactivex.disposables.Disposable

interface LoginRepository {
    fun getDataToken(
        param: HashMap<String, String>,
        onResult: (status: Boolean, data: String, loginToken: ResponseLogin?) -> Unit
    ): Disposable
}
