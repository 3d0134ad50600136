/*
 * Runs three registration requests through RegisterRepository, each in the same way. It publishes
 * a loading event, then calls a repository save method inside a launched coroutine. The callback
 * then replaces the loading event with a non-loading one that carries the returned success flag
 * and message.
 */
package com.lorvotia.rsbhayangkara.view.fragments.register_pasien_baru

import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.repository.RegisterRepository

class RegisterViewModel(private val repository: RegisterRepository) : BaseViewModel() {
    fun register(param: HashMap<String, String>) {
        event.value = Events(true, null, null)
        launch {
            // saveData's callback passes a third value, which this call ignores, so observers only
            // see success and message.
            repository.saveData(param) { isSuccess, message, _ ->
                event.value = Events(false, isSuccess, message)
            }
        }
    }

    fun registerBaru(param: HashMap<String, String>) {
        event.value = Events(true, null, null)
        launch {
            repository.saveDataReg(param) { isSuccess, message ->
                event.value = Events(false, isSuccess, message)
            }
        }
    }

    fun registerPasienBaru(param: HashMap<String, String>) {
        event.value = Events(true, null, null)
        launch {
            repository.saveDataPenggunaBaru(param) { isSuccess, message ->
                event.value = Events(false, isSuccess, message)
            }
        }
    }
}
