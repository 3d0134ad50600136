/*
 * Declares callback-style lookups for kelurahan, pekerjaan, suku ras, pendidikan and agama
 * reference data. Each call reports a success flag, a message and a nullable list, and returns a
 * Disposable the caller should dispose.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.DataItemKelurahan
import com.lorvotia.rsbhayangkara.model.response.DataItemPekerjaan
import com.lorvotia.rsbhayangkara.model.response.DataItemPendidikan
import com.lorvotia.rsbhayangkara.model.response.DataItemSukuRas
import io.reactivex.disposables.Disposable

interface MasterDataRepository {
    /**
     * Overload that takes a nama argument. Its counterpart below takes only the callback.
     */
    fun kelurahan(
        nama: String,
        onResult: (status: Boolean, data: String, syncData: List<DataItemKelurahan>?) -> Unit
    ): Disposable

    fun kelurahan(
        onResult: (status: Boolean, data: String, syncData: List<DataItemKelurahan>?) -> Unit
    ): Disposable

    fun pekerjaan(
        onResult: (status: Boolean, data: String, syncData: List<DataItemPekerjaan>?) -> Unit
    ): Disposable

    fun sukuras(
        onResult: (status: Boolean, data: String, syncData: List<DataItemSukuRas>?) -> Unit
    ): Disposable

    fun pendidikan(
        onResult: (status: Boolean, data: String, syncData: List<DataItemPendidikan>?) -> Unit
    ): Disposable

    /**
     * The callback list is typed as DataItemPekerjaan, the same element type that pekerjaan uses.
     */
    fun agama(
        onResult: (status: Boolean, data: String, syncData: List<DataItemPekerjaan>?) -> Unit
    ): Disposable
}
