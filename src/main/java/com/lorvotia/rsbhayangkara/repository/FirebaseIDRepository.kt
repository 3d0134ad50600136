/*
 * Contract for one call that sends a parameter map and reports a ResponseFirebase result.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.ResponseFirebase
import io.reactivex.disposables.Disposable

interface FirebaseIDRepository {
    /**
     * The callback values are typed nullable, though each branch of the implementation passes a
     * non-null flag and message.
     */
    fun getData(param: HashMap<String, String>, onResult: (Boolean?, String?, ResponseFirebase?) -> Unit): Disposable
}
