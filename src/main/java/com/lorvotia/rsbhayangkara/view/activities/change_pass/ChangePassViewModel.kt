/*
 * Sends the password form map to the repository and reports the outcome on the inherited event
 * stream. It posts a loading event first, then one non-loading event with the repository's success
 * flag and message.
 */
package com.lorvotia.rsbhayangkara.view.activities.change_pass

import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.repository.UpdatePassRepository

class ChangePassViewModel(private val repository: UpdatePassRepository) : BaseViewModel() {

    fun hitApi(param: HashMap<String, String>) {
        event.value = Events(true, null, null)
        launch {
            repository.saveData(param) { isSuccess, message, data ->
                event.value = Events(false, isSuccess, message)
            }
        }
    }

}
