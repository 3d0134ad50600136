/*
 * Declares saveData, which reports a success flag, a message and an optional ResponseUser through
 * a callback and returns a Disposable.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.user.ResponseUser
import io.reactivex.disposables.Disposable

interface ResetPassRepository {
    fun saveData(param: HashMap<String, String>, onResult: (isSuccess: Boolean, message: String, body: ResponseUser?) -> Unit): Disposable

}
