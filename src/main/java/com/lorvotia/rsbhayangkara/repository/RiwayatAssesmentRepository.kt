/*
 * Declares six history lookups, each taking one String parameter and reporting a success flag, a
 * message and a nullable typed body through a callback. Three use ResponseRiwayatLaboratorium,
 * ResponseRiwayatRadiologi and ResponseRiwayatObat, and three use the Polisi response types. Each
 * returns a Disposable that the caller keeps to cancel delivery of the callback.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.ResponseRadiolologiPolisi
import com.lorvotia.rsbhayangkara.model.response.ResponseRiwayatLaboratPolisi
import com.lorvotia.rsbhayangkara.model.response.ResponseRiwayatObatPolisi
import com.lorvotia.rsbhayangkara.model.response.riwayat.ResponseRiwayatLaboratorium
import com.lorvotia.rsbhayangkara.model.response.riwayat.ResponseRiwayatObat
import com.lorvotia.rsbhayangkara.model.response.riwayat.ResponseRiwayatRadiologi
import io.reactivex.disposables.Disposable

interface RiwayatAssesmentRepository {
    fun getData(param: String, onResult: (isSuccess: Boolean, message: String, body: ResponseRiwayatLaboratorium?) -> Unit): Disposable
    fun getDataRadiologi(param: String, onResult: (isSuccess: Boolean, message: String, body: ResponseRiwayatRadiologi?) -> Unit): Disposable
    fun getDataObat(param: String, onResult: (isSuccess: Boolean, message: String, body: ResponseRiwayatObat?) -> Unit): Disposable
    fun getDataLabPolisi(param: String, onResult: (isSuccess: Boolean, message: String, body: ResponseRiwayatLaboratPolisi?) -> Unit): Disposable
    fun getDataObatPolisi(param: String, onResult: (isSuccess: Boolean, message: String, body: ResponseRiwayatObatPolisi?) -> Unit): Disposable
    fun getDataRadiologiPolisi(param: String, onResult: (isSuccess: Boolean, message: String, body: ResponseRadiolologiPolisi?) -> Unit): Disposable

}
