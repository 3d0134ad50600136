/*
 * Declares room-availability operations as callback-style calls: each starts a request, returns a
 * Disposable for cancelling it, and reports success, a message and nullable data through onResult.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.BookKamar
import com.lorvotia.rsbhayangkara.model.response.DataItemKamarKosong
import com.lorvotia.rsbhayangkara.model.response.DetailItemKamarKosong

import io.reactivex.disposables.Disposable

import java.util.HashMap

interface KamarKosongRepository {
    fun getData(
        onResult: (success: Boolean, message: String, data: MutableList<DataItemKamarKosong>?) -> Unit
    ): Disposable

    fun getDetailData(
        param: HashMap<String, String>,
        onResult: (success: Boolean, message: String, data: MutableList<DetailItemKamarKosong>?) -> Unit
    ): Disposable

    fun historyBookKamar(
        nik: String,
        onResult: (success: Boolean, message: String, data: MutableList<BookKamar>?) -> Unit
    ): Disposable

    fun cekBookingStatus(
        nik: String,
        onResult: (success: Boolean, message: String, data: MutableList<BookKamar>?) -> Unit
    ): Disposable

    /**
     * Unlike the queries, booking takes its inputs as a string-to-string map and yields a single
     * BookKamar rather than a list.
     */
    fun bookKamar(
        param: HashMap<String, String>,
        onResult: (success: Boolean, message: String, data: BookKamar?) -> Unit
    ): Disposable
}
