/*
 * Declares saveData, which takes seven string fields for one id_penjualan, reports a ResponseBasic
 * through onResult, and returns a Disposable for cancelling.
 */
package com.lorvotia.rsbhayangkara.repository.konsultasi_online

import com.lorvotia.rsbhayangkara.model.response.ResponseBasic
import io.reactivex.disposables.Disposable

interface PengantaranRepository {
    fun saveData(id_penjualan: String, biaya_antar: String, alamat_tujuan: String, tujuan_lat: String, tujuan_long: String, no_telp_tujuan: String, biaya_obat: String, onResult: (Boolean?, String?, ResponseBasic?) -> Unit): Disposable
}
