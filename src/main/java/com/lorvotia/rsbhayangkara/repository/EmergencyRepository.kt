/*
 * Declares the emergency request contract: two calls that take string parameters and report a
 * status, a message and an optional ResponseEmergency to a callback, returning a Disposable.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.ResponseEmergency
import io.reactivex.disposables.Disposable
import java.util.HashMap

interface EmergencyRepository {
    fun getData(param:HashMap<String,String>, onResult: (status: Boolean, message: String, data: ResponseEmergency?) -> Unit): Disposable
    fun getDataHomeCare(param:HashMap<String,String>, onResult: (status: Boolean, message: String, data: ResponseEmergency?) -> Unit): Disposable
}
