/*
 * Declares a single call that submits a string map and reports the outcome, with an optional
 * ResponseUser, through a callback.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.user.ResponseUser

import io.reactivex.disposables.Disposable

import java.util.HashMap

interface AddUserRepository {
    fun saveData(param:HashMap<String,String>,onResult: (result: Boolean, message: String,data: ResponseUser?) -> Unit): Disposable
}
