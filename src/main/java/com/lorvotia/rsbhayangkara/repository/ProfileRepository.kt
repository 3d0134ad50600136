/*
 * Declares the profile calls, each reporting through onResult and returning a Disposable the
 * caller keeps to cancel the request. Here the success flag and message in every callback are
 * nullable, so callers have to handle null.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.bpjs2.Data
import com.lorvotia.rsbhayangkara.model.response.user.ResponseUser
import io.reactivex.disposables.Disposable
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface ProfileRepository {
    fun hapus(id: String, onResult: (Boolean?, String?) -> Unit): Disposable
    fun logout(id: String, onResult: (Boolean?, String?) -> Unit): Disposable
    /**
     * saveData and saveSlaveData each come in two forms: multipart with an optional image part,
     * and a plain string map with no image.
     */
    fun saveData(param: HashMap<String, RequestBody>, partImage: MultipartBody.Part?, onResult: (Boolean?, String?, ResponseUser?) -> Unit): Disposable
    fun saveData(param: HashMap<String, String>, onResult: (Boolean?, String?, ResponseUser?) -> Unit): Disposable
    fun saveSlaveData(param: HashMap<String, RequestBody>, partImage: MultipartBody.Part?, onResult: (Boolean?, String?, ResponseUser?) -> Unit): Disposable
    fun saveSlaveData(param: HashMap<String, String>, onResult: (Boolean?, String?, ResponseUser?) -> Unit): Disposable
    fun checkBpjsList(param: String, onResult: (Boolean?, String?, MutableList<Data>?) -> Unit): Disposable
}
