/*
 * Sends credentials through LoginRepository and reports loading and results on the inherited event
 * LiveData. When the repository returns a login, the session is saved to SessionPref.
 */
package com.lorvotia.rsbhayangkara.view.activities.login

import android.util.Base64

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.repository.LoginRepository

class LoginViewModel(
    private val repository: LoginRepository,
    val sessionPref: SessionPref
) : BaseViewModel() {
    fun loginToken(param: HashMap<String,String>){
        event.value = Events(true)
        launch {
            repository.getDataToken(param){ con, msg, login ->
                event.value = Events(false,con,msg)
                if (login!=null){
                    sessionPref.isLogin(true)
                    // Only the first data entry is saved, as JSON; its token is stored
                    // Base64-encoded with DEFAULT flags, which add a trailing newline.
                    sessionPref.session(Gson().toJson(login.data!![0]))
                    sessionPref.token(String(Base64.encode(login.data[0].token!!.toByteArray(), Base64.DEFAULT)))
                }
            }
        }
    }
}
