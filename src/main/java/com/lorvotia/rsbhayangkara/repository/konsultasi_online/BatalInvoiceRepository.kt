/*
 * Declares cancelling a transaction by its id, reporting a success flag, a message and an optional
 * response to a callback.
 */
package com.lorvotia.rsbhayangkara.repository.konsultasi_online

import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseBatalInvoice

import io.reactivex.disposables.Disposable

interface BatalInvoiceRepository {
    fun batalInvoice(id_transaksi : String,onResult: (Boolean, String, ResponseBatalInvoice?) -> Unit) : Disposable
}
