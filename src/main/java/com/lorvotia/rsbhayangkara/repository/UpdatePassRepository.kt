/*
 * Declares saveData with the same shape as ResetPassRepository.saveData: form fields in, and a
 * flag, message and optional ResponseUser out.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.user.ResponseUser
import io.reactivex.disposables.Disposable

interface UpdatePassRepository {
    fun saveData(param: HashMap<String, String>, onResult: (isSuccess: Boolean, message: String, body: ResponseUser?) -> Unit): Disposable

}
