/*
 * Sends the given parameters through the repository and reports the outcome on event. After a
 * successful call it sets the session flag through sessionPref.isFire(true).
 */
package com.lorvotia.rsbhayangkara.view.view_model

import com.lorvotia.rsbhayangkara.base.BaseNoKillViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.repository.FirebaseIDRepository

import java.util.HashMap

class FirebaseIDViewModel(private val repository: FirebaseIDRepository, private val sessionPref: SessionPref) : BaseNoKillViewModel() {
    fun send(param: HashMap<String, String>) {
        event.value = Events(isLoading = true)
        launch {
            repository.getData(param){ success, message ,_ ->
                event.value = Events(isLoading = false, isSuccess = success, message = message)
                // success is nullable, so both null and false leave the session flag as it was.
                if (success != null && success)
                sessionPref.isFire(true)
            }
        }
    }

}
