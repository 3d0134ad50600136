/*
 * Declares three callback-based requests that each return a Disposable. check takes a String and
 * yields a ResponseUser, checkCovid yields a FlagCovid list, and homeInfo yields a Home object.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.FlagCovid
import com.lorvotia.rsbhayangkara.model.response.home.Home
import com.lorvotia.rsbhayangkara.model.response.user.ResponseUser
import io.reactivex.disposables.Disposable

interface MbiRepository {
    fun check(
        param: String,
        onResult: (status: Boolean, data: String, barcode: ResponseUser?) -> Unit
    ): Disposable

    fun checkCovid(
        onResult: (status: Boolean, data: String, barcode: List<FlagCovid>?) -> Unit
    ): Disposable

    fun homeInfo(
        onResult: (status: Boolean, data: String, syncData: Home?) -> Unit
    ): Disposable
}
