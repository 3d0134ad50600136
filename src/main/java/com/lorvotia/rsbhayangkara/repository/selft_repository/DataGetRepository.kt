/*
 * Declares the asynchronous profile operations: fetching a profile by one string parameter, and
 * saving data or updating a password from a string map, each reporting back through a status,
 * message and data callback.
 */
package com.lorvotia.rsbhayangkara.repository.selft_repository

import com.lorvotia.rsbhayangkara.model.response.login.ResponseLogin
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseGetProfile

import io.reactivex.disposables.Disposable

import java.util.HashMap

interface DataGetRepository {
    /**
     * The returned Disposable belongs to the caller; disposing it before the request finishes
     * stops the callback from running.
     */
    fun getData(param: String, onResult: (status: Boolean, message: String, data: ResponseGetProfile?) -> Unit): Disposable
    fun saveData(param: HashMap<String, String>, onResult: (Boolean, message: String, data: ResponseLogin?) -> Unit): Disposable
    fun updatePass(param: HashMap<String, String>, onResult: (Boolean, message: String, data: ResponseLogin?) -> Unit): Disposable
}
