/*
 * Sends a reset request through ResetPassRepository. It publishes a loading event, then replaces
 * it inside a launched coroutine with the returned success flag and message, ignoring the
 * callback's third value.
 */
package com.lorvotia.rsbhayangkara.view.fragments.reset_pass

import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.repository.ResetPassRepository

class ResetPassViewModel(private val repository: ResetPassRepository) : BaseViewModel() {
    fun hitApi(param: HashMap<String, String>) {
        event.value = Events(true, null, null)
        launch {
            repository.saveData(param) { isSuccess, message, _ ->
                event.value = Events(false, isSuccess, message)
            }
        }
    }
}
