/*
 * Contract for loading doctor schedules, either all of them, those for zoom, or those for one
 * hari. Its callbacks use a non-null flag and message.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.JadwalDokterItem
import io.reactivex.disposables.Disposable

interface JadwalDokterRepository {
    fun getData(onResult: (success: Boolean, message: String, data: List<JadwalDokterItem>?) -> Unit): Disposable
    fun getDokterZoom(onResult: (success: Boolean, message: String, data: List<JadwalDokterItem>?) -> Unit): Disposable
    /**
     * An overload of getData that takes a hari string. Callers choose between the two overloads by
     * whether they pass it.
     */
    fun getData(hari: String, onResult: (success: Boolean, message: String, data: List<JadwalDokterItem>?) -> Unit): Disposable
}
