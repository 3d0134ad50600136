/*
 * Declares the patient-lookup contract; both calls take request parameters as a string map, report
 * results through a callback, and return a Disposable.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.DataItemPolisi
import com.lorvotia.rsbhayangkara.model.response.pasien.PasienItem
import io.reactivex.disposables.Disposable
import java.util.HashMap

interface PasienLamaRepository {
    fun getData(param: HashMap<String, String>, onResult: (isSuccess: Boolean, message: String, data: MutableList<PasienItem>?) -> Unit): Disposable
    /**
     * Unlike getData, each list element here may itself be null.
     */
    fun getDataPolisi(param: HashMap<String, String>, onResult: (isSuccess: Boolean, message: String, data: MutableList<DataItemPolisi?>?) -> Unit): Disposable
}
