/*
 * Declares a price lookup for a destination, reporting success, a message and an optional Instant
 * to a callback.
 */
package com.lorvotia.rsbhayangkara.repository.konsultasi_online

import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.Instant

import io.reactivex.disposables.Disposable

interface GojekRepository {
    fun getData(destination : String,onResult : (Boolean,String,Instant?) -> Unit) : Disposable
}
