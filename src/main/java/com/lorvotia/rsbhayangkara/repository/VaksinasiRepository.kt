/*
 * Declares the vaccination calls, each reporting (success, message, result) through onResult and
 * returning a Disposable for cancelling the request.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.HistoryVaksinasi
import com.lorvotia.rsbhayangkara.model.PertanyaanVaksinasi
import com.lorvotia.rsbhayangkara.model.ResponseVaksinasi
import io.reactivex.disposables.Disposable
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface VaksinasiRepository {
    /**
     * The form goes as RequestBody parts with one optional image part.
     */
    fun pengajuan(param: HashMap<String, RequestBody>, partImage: MultipartBody.Part?, onResult: (Boolean, String, ResponseVaksinasi?) -> Unit): Disposable
    fun historyVaksinasi(nik: String, onResult: (Boolean, String, MutableList<HistoryVaksinasi>?) -> Unit): Disposable
    fun pertanyaanVaksinasi(onResult: (Boolean, String, PertanyaanVaksinasi?) -> Unit): Disposable
}
