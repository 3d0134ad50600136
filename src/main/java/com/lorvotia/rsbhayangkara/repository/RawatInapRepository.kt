/*
 * Declares one getData call that reports a DataItemFasilitas list through onResult and returns a
 * Disposable for cancelling.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.fasilitas.DataItemFasilitas
import io.reactivex.disposables.Disposable

interface RawatInapRepository {
    fun getData(onResult: (Boolean?, String?, List<DataItemFasilitas>?) -> Unit): Disposable
}
