/*
 * Declares the Riwayat calls for fetching records from a mutable map of string parameters, for
 * saving, deleting and updating entries, and for loading a diagnosis list that needs no
 * parameters. Messages here are nullable, unlike in the other repositories shown, and the save,
 * delete and update calls report with ResponseLogin as their response type.
 */
package com.lorvotia.rsbhayangkara.repository.selft_repository

import com.lorvotia.rsbhayangkara.model.response.login.ResponseLogin
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseListDiagnosa
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseRiwayat

import io.reactivex.disposables.Disposable

import java.util.HashMap

interface RiwayatRepository {
    fun getData(
        param: MutableMap<String, String>,
        onResult: (status: Boolean, message: String?, response : ResponseRiwayat?) -> Unit
    ): Disposable

    fun saveData(
        param: HashMap<String, String>,
        onResult: (status: Boolean, message: String?, response : ResponseLogin?) -> Unit
    ): Disposable

    fun hapusRiwayat(
        param: HashMap<String, String>,
        onResult: (status: Boolean, message: String?, response : ResponseLogin?) -> Unit
    ): Disposable

    fun getDataDiagnosa(
        onResult: (status: Boolean, message: String?, response : ResponseListDiagnosa?) -> Unit
    ): Disposable

    fun update(
        param: HashMap<String, String>,
        onResult: (status: Boolean, message: String?, response : ResponseLogin?) -> Unit
    ): Disposable
}
