/*
 * Cancels an invoice for a transaction id through the repository and signals progress on
 * eventSelesai. It posts a pending Events before the call, then an Events carrying the
 * repository's success flag and message once its callback fires.
 */
package com.lorvotia.rsbhayangkara.view.view_model.konsultasi_online

import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.BatalInvoiceRepository
import com.lorvotia.rsbhayangkara.utils.SingleLiveEvent

class BatalInvoiceViewModel(private val repository: BatalInvoiceRepository):BaseViewModel(){
    val eventSelesai = SingleLiveEvent<Events>()

    fun batalkan(id_transaksi:String){
        eventSelesai.value = Events(true, null, "Batalkan...")
        launch {
            repository.batalInvoice(id_transaksi){
                success, msg, data ->
                eventSelesai.value = Events(false, success, msg)
            }
        }
    }


}
