/*
 * Declares cekOrder, which takes an id, reports a ResponseKonsultasiOnline through onResult with
 * nullable flag and message, and returns a Disposable.
 */
package com.lorvotia.rsbhayangkara.repository.konsultasi_online

import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseKonsultasiOnline
import io.reactivex.disposables.Disposable

interface KonsultasiOnlineRepository {
    fun cekOrder(id: String, onResult: (Boolean?, String?, ResponseKonsultasiOnline?) -> Unit): Disposable
}
