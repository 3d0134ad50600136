/*
 * Holds one message in LiveData, which a fragment sets and LoginActivity observes.
 */
package com.lorvotia.rsbhayangkara.view.activities.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LoginSharedViewModel : ViewModel() {
    private val _password = MutableLiveData<String>()
    val password = _password
    fun setPassword(str: String) {
        _password.value = str
    }

}
