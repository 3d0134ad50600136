/*
 * Declares three registration calls that each send a string map, report a non-null success flag
 * and message through onResult, and return a Disposable.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.user.ResponseUser
import io.reactivex.disposables.Disposable

interface RegisterRepository {
    /**
     * Only saveData hands back the ResponseUser body.
     */
    fun saveData(param: HashMap<String, String>, onResult: (isSuccess: Boolean, message: String, body: ResponseUser?) -> Unit): Disposable
    fun saveDataReg(param: HashMap<String, String>, onResult: (isSuccess: Boolean, message: String) -> Unit): Disposable
    fun saveDataPenggunaBaru(param: HashMap<String, String>, onResult: (isSuccess: Boolean, message: String) -> Unit): Disposable
}
