/*
 * Declares ambulance ordering and cancellation; each call reports a success flag, a message and an
 * optional ResponseBasic to its callback, and returns a cancellable Disposable.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.ResponseBasic

import io.reactivex.disposables.Disposable

import java.util.HashMap

interface AmbulanceRepository {
    fun order(param:HashMap<String, String>,onResult: (result: Boolean, message: String, data: ResponseBasic?) -> Unit): Disposable
    fun cancel(noOrder:String,alasan:String,onResult: (result: Boolean, message: String, data: ResponseBasic?) -> Unit): Disposable
}
