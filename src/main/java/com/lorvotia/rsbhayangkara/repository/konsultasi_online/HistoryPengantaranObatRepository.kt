/*
 * Declares loading a list of DataItemHistoryPengantaranObat items, reported to a callback with a
 * success flag, a message and the list.
 */
package com.lorvotia.rsbhayangkara.repository.konsultasi_online

import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.DataItemHistoryPengantaranObat

import io.reactivex.disposables.Disposable

interface HistoryPengantaranObatRepository {
    fun getData(onResult : (Boolean,String,List<DataItemHistoryPengantaranObat>?) -> Unit) : Disposable
}
