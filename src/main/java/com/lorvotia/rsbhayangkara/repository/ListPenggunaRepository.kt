/*
 * Declares one user lookup that takes a string parameter map and reports Login records, or null
 * data, through onResult.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.login.Login

import io.reactivex.disposables.Disposable

import java.util.HashMap

interface ListPenggunaRepository {
    fun getData(
        param: HashMap<String, String>,
        onResult: (success: Boolean, message: String, data: MutableList<Login>?) -> Unit
    ): Disposable
}
