/*
 * Declares four callback-based calls that return Disposables. Three fetch lists of
 * KategoriScreening, PertanyaanScreeningCovid or plain String items, with a nullable message and
 * list. saveScreening sends a read-only Map and reports a nullable String body.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.screening_covid.KategoriScreening
import com.lorvotia.rsbhayangkara.model.response.screening_covid.PertanyaanScreeningCovid
import io.reactivex.disposables.Disposable

interface ScreeningCovidRepository {
    fun getKategori(onResult: (isSuccess: Boolean, message: String?, list: MutableList<KategoriScreening>?) -> Unit): Disposable

    fun getPertanyaan(onResult: (isSuccess: Boolean, message: String?, list: MutableList<PertanyaanScreeningCovid>?) -> Unit): Disposable

    fun getTujuan(onResult: (isSuccess: Boolean, message: String?, list: MutableList<String>?) -> Unit): Disposable

    fun saveScreening(param: Map<String, String>, onResult: (isSuccess: Boolean, message: String?, body: String?) -> Unit): Disposable
}
