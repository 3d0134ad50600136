/*
 * Declares the calls that load the Jabatan, Agama and family-position lookup lists, each reporting
 * through an onResult(status, message, response) callback and returning a Disposable that the
 * caller keeps to cancel delivery.
 */
package com.lorvotia.rsbhayangkara.repository.selft_repository

import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.ResponseAgama
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.ResponseJabatan
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.ResponsePosisiKeluarga

import io.reactivex.disposables.Disposable

interface ListDataRepository {
    fun getDataJabatan(onResult: (status: Boolean, message: String, response : ResponseJabatan?) -> Unit): Disposable
    fun getDataAgama(onResult: (status: Boolean, message: String, response : ResponseAgama?) -> Unit): Disposable
    fun getDataPosisi(onResult: (status: Boolean, message: String, response : ResponsePosisiKeluarga?) -> Unit): Disposable
}
