/*
 * Declares the appointment operations: insurance and unit lists, an appointment check, saving, two
 * cancel variants and doctors per unit. Each takes a callback with a status flag and a message,
 * plus a data value where a result is returned. Each returns a Disposable for the pending call.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.DataItemAsuransi
import com.lorvotia.rsbhayangkara.model.response.appointment.AppointmentItem
import com.lorvotia.rsbhayangkara.model.response.dokter_by_unit.DataItemDokterUnit

import io.reactivex.disposables.Disposable

import java.util.HashMap

interface AppointmentRepository {
    fun asuransi(onResult: (status: Boolean, msg: String, data: MutableList<DataItemAsuransi>?) -> Unit): Disposable
    fun units(onResult: (status: Boolean, msg: String, data: MutableList<com.lorvotia.rsbhayangkara.view.activities.appointment.model.Unit>?) -> Unit): Disposable
    fun cekAppointment(
        param: String,
        onResult: (status: Boolean, msg: String) -> Unit
    ): Disposable
    /**
     * On success, saveData delivers a list of AppointmentItem rather than a single item.
     */
    fun saveData(
        param: HashMap<String, String>,
        onResult: (status: Boolean, msg: String, data: List<AppointmentItem>?) -> Unit
    ): Disposable
    /**
     * Unlike cancel, batal takes a parameter map; both report only a status and a message.
     */
    fun batal(
        param: HashMap<String, String>,
        onResult: (status: Boolean, msg: String) -> Unit
    ): Disposable
    fun cancel(
        param: String,
        onResult: (status: Boolean, msg: String) -> Unit
    ): Disposable
    /**
     * Parameters travel as a String-to-String map, so callers must convert any non-string values
     * first.
     */
    fun dokterUnit(
        param: HashMap<String, String>,
        onResult: (status: Boolean, msg: String, data: MutableList<DataItemDokterUnit>?) -> Unit
    ): Disposable
}
