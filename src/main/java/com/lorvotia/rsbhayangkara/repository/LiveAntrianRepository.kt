/*
 * Declares one parameterless fetch that reports success, a message and a nullable AntrianItem
 * list, returning a Disposable.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.AntrianItem
import io.reactivex.disposables.Disposable

interface LiveAntrianRepository {
    fun getData(onResult: (status: Boolean, data: String, syncData: MutableList<AntrianItem>?) -> Unit): Disposable
}
