package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.DataAppVersion

import io.reactivex.disposables.Disposable

interface AppVersionRepository {
    /**
     * data is non-null, so even a failed lookup must supply a DataAppVersion.
     */
    fun getData(onResult: (result: Boolean, message: String, data: DataAppVersion) -> Unit): Disposable
}
