/*
 * Declares one fetch of DataAppVersion, reported as a flag, a message and optional data through a
 * callback.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.DataAppVersion

import io.reactivex.disposables.Disposable

interface AppVersionRepository {
    fun getData(onResult: (result: Boolean, message: String, data: DataAppVersion?) -> Unit): Disposable
}
