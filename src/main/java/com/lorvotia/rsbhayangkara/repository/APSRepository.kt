/*
 * Declares the callback-style contract for unit, appointment, doctor, payment, Genose and
 * photo-upload requests. Each method reports its outcome once through onResult, as a success flag,
 * a message and, for all but gantiPembayaran, an optional payload. Each method returns a
 * Disposable that the caller keeps to cancel the pending work.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.ResponseBasic
import com.lorvotia.rsbhayangkara.model.response.ResponseListString
import com.lorvotia.rsbhayangkara.model.response.aps.AppointmentAPS
import com.lorvotia.rsbhayangkara.model.response.aps.DataAPS
import com.lorvotia.rsbhayangkara.model.response.aps.DataGenose
import com.lorvotia.rsbhayangkara.model.response.aps.SaveAPS
import com.lorvotia.rsbhayangkara.model.response.dokter_by_unit.DataItemDokterUnit
import com.lorvotia.rsbhayangkara.model.response.va.DataVa

import io.reactivex.disposables.Disposable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

interface APSRepository {
    /**
     * The Unit here is the appointment view model's own class. It is written fully qualified so it
     * does not clash with Kotlin's Unit, which each callback uses as its return type.
     */
    fun units(onResult: (result: Boolean, message: String, data: List<com.lorvotia.rsbhayangkara.view.activities.appointment.model.Unit>?) -> Unit): Disposable
    fun searchAPS(onResult: (result: Boolean, message: String, data: List<DataAPS>?) -> Unit): Disposable
    fun keberangkatanAPS(onResult: (result: Boolean, message: String, data: ResponseListString?) -> Unit): Disposable
    fun listPerusahaan(onResult: (result: Boolean, message: String, data: MutableList<String>?) -> Unit): Disposable
    fun listGenose(
        idPasien: String,
        verif: String,
        onResult: (result: Boolean, message: String, data: MutableList<DataGenose>?) -> Unit
    ): Disposable

    fun saveData(
        param: AppointmentAPS,
        onResult: (result: Boolean, message: String, data: List<SaveAPS>?) -> Unit
    ): Disposable

    fun dokterUnit(
        param: HashMap<String, String>,
        onResult: (result: Boolean, message: String, data: List<DataItemDokterUnit>?) -> Unit
    ): Disposable

    fun listVerifGenose(
        idPasien: String,
        onResult: (result: Boolean, message: String, data: DataGenose?) -> Unit
    ): Disposable

    fun cekPembayaran(
        param: HashMap<String, String>,
        onResult: (result: Boolean, message: String, data: DataVa?) -> Unit
    ): Disposable

    /**
     * This is the only method whose callback has no data argument, so callers learn the outcome
     * from the flag and message alone.
     */
    fun gantiPembayaran(
        param: HashMap<String, String>,
        onResult: (result: Boolean, message: String) -> Unit
    ): Disposable

    /**
     * partImage is nullable, so the signature allows a request that carries only the text parts in
     * param.
     */
    fun uploadFoto(
        param: HashMap<String, RequestBody>,
        partImage: MultipartBody.Part?,
        onResult: (result: Boolean, message: String, data: ResponseBasic?) -> Unit
    ): Disposable
}
