/*
 * Registers a user through AddUserRepository. It posts Events(true) before the call and
 * Events(false, isSuccess, message) when the repository answers, and the returned ResponseUser
 * body is dropped.
 */
package com.lorvotia.rsbhayangkara.view.activities.add_user

import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.repository.AddUserRepository

class AddUserViewModel(private val repository: AddUserRepository) : BaseViewModel() {
    fun register(param: HashMap<String, String>) {
        event.value = Events(true)
        launch {
            repository.saveData(param) { isSuccess, message, _ ->
                event.value = Events(false, isSuccess, message)
            }
        }
    }
}
