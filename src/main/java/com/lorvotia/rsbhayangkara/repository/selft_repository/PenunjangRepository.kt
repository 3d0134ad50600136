/*
 * Declares the list, delete, edit and save calls for Penunjang records, each reporting a
 * ResponseListPenunjang through onResult and returning a Disposable for cancellation. Reads and
 * deletes take plain string parameters, while edits and saves take RequestBody values suited to a
 * multipart upload.
 */
package com.lorvotia.rsbhayangkara.repository.selft_repository

import com.lorvotia.rsbhayangkara.model.response_selft.ResponseListPenunjang

import io.reactivex.disposables.Disposable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

interface PenunjangRepository {
    fun getData(
        param: HashMap<String, String>,
        onResult: (status: Boolean, message: String, response: ResponseListPenunjang?) -> Unit
    ): Disposable

    fun hapusData(
        param: HashMap<String, String>,
        onResult: (status: Boolean, message: String, response: ResponseListPenunjang?) -> Unit
    ): Disposable

    fun editData(
        param: HashMap<String, RequestBody>,
        partImage: MultipartBody.Part?,
        onResult: (status: Boolean, message: String, response: ResponseListPenunjang?) -> Unit
    ): Disposable

    /**
     * Unlike editData, this call takes no image part at all, not even a null one.
     */
    fun editDataTanpaFoto(
        param: HashMap<String, RequestBody>,
        onResult: (status: Boolean, message: String, response: ResponseListPenunjang?) -> Unit
    ): Disposable

    fun saveData(
        param: HashMap<String, RequestBody>,
        partImage: MultipartBody.Part?,
        onResult: (status: Boolean, message: String, response: ResponseListPenunjang?) -> Unit
    ): Disposable
}
