/*
 * Sends the delivery details for a sale to the repository and reports progress through event. A
 * loading event goes out first, then a finished event carrying the callback's flag and message.
 */
package com.lorvotia.rsbhayangkara.view.activities.midtrans

import com.lorvotia.rsbhayangkara.base.BaseNoKillViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.PengantaranRepository

class PengantaranViewModel(private val repository: PengantaranRepository) :BaseNoKillViewModel(){
    fun send(
            id_penjualan:String,
            biaya_antar:String,
            alamat_tujuan:String,
            tujuan_lat:String,
            tujuan_long:String,
            no_telp_tujuan:String,
            biaya_obat:String
    ){
        event.value=Events(true,null,null)
        // The callback's result is ignored; only the flag and message reach observers, and there
        // is no LiveData for the saved data.
        launch {
            repository.saveData(
                    id_penjualan,
                    biaya_antar,
                    alamat_tujuan,
                    tujuan_lat,
                    tujuan_long,
                    no_telp_tujuan,
                    biaya_obat
            ){b,s,result->
                event.value=Events(false,b,s)
            }
        }
    }
}
