/*
 * Declares the blood-plasma request calls, each reporting (success, message, list) through
 * onResult and returning a Disposable that lets the caller cancel the request.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.plasma_darah.DataItemPlasma
import com.lorvotia.rsbhayangkara.model.response.plasma_darah.DataItemStokDarah
import io.reactivex.disposables.Disposable
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface PlasmaDarahRepository {
    /**
     * Form fields travel as RequestBody parts and both image parts are optional; pengajuanUpdate
     * takes the same inputs.
     */
    fun pengajuan(param: HashMap<String, RequestBody>, partImageSurat: MultipartBody.Part?, partImageKTP: MultipartBody.Part?, onResult: (Boolean, String, List<DataItemPlasma>?) -> Unit): Disposable
    fun pengajuanUpdate(param: HashMap<String, RequestBody>, partImageSurat: MultipartBody.Part?, partImageKTP: MultipartBody.Part?, onResult: (Boolean, String, List<DataItemPlasma>?) -> Unit): Disposable
    fun listPengajuanDarah(id: String, onResult: (Boolean, String, List<DataItemPlasma>?) -> Unit): Disposable
    fun listStokDarah(onResult: (Boolean, String, List<DataItemStokDarah>?) -> Unit): Disposable
}
