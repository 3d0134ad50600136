/*
 * Declares the asynchronous family-data operations: listing entries and inserting, updating or
 * deleting one. Each takes a string map and reports back through a status, message and data
 * callback, and returns a Disposable that the caller keeps.
 */
package com.lorvotia.rsbhayangkara.repository.selft_repository

import com.lorvotia.rsbhayangkara.model.response.login.ResponseLogin
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseListDataKeluarga

import io.reactivex.disposables.Disposable

import java.util.HashMap

interface DataKeluargaRepository {
    /**
     * Returns the list response on success; the other three methods report a ResponseLogin
     * instead.
     */
    fun getDataKeluarga(param: HashMap<String, String>,onResult: (status: Boolean, message: String, data: ResponseListDataKeluarga?) -> Unit): Disposable
    fun insertDataKeluarga(
        param: HashMap<String, String>,
        onResult: (Boolean, message: String, data: ResponseLogin?) -> Unit
    ): Disposable
    fun updateKeluarga(
        param: HashMap<String, String>,
        onResult: (Boolean, message: String, data: ResponseLogin?) -> Unit
    ): Disposable
    fun hapusKeluarga(
        param: HashMap<String, String>,
        onResult: (Boolean, message: String, data: ResponseLogin?) -> Unit
    ): Disposable
}
