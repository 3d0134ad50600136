/*
 * Backs the main screen. Each public method shows a loading event and starts a repository call in
 * a coroutine. Its callback then sends the finished event with the callback's flag and message,
 * and publishes the result when it is not null. homeInfo fills data and checkCovid fills flag.
 * check publishes nothing; it stores a user record in the session instead.
 */
package com.lorvotia.rsbhayangkara.view.activities.mbi

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.model.response.FlagCovid
import com.lorvotia.rsbhayangkara.model.response.home.Home
import com.lorvotia.rsbhayangkara.repository.MbiRepository
import java.util.Locale

class MbiViewModel(private val repository: MbiRepository, private val sessionPref:SessionPref):BaseViewModel(){
    val data=MutableLiveData<Home>()
    val flag=MutableLiveData<List<FlagCovid>>()

    fun check(param:String){
        // The loading event is set on the caller's thread before the coroutine starts.
        event.value=Events(true)
        launch {
            repository.check(param){b,s,result->
                event.value=Events(false,b,s)
                if (result!=null){
                    // Only entries whose statusUser equals "master", ignoring case, are kept; a
                    // null statusUser never matches.
                    val list=result.data!!.filter {
                        it.statusUser?.toLowerCase(Locale.ROOT) == "master"
                    }
                    // The first master entry is saved to the session as JSON; if there is none,
                    // the session is left unchanged.
                    if (list.isNotEmpty()){
                        sessionPref.session(Gson().toJson(list[0]))
                    }
                }
            }
        }
    }

    fun homeInfo(){
        event.value=Events(true)
        launch {
            repository.homeInfo{b,s,result->
                event.value=Events(false,b,s)
                if (result!=null){
                    data.value=result
                }
            }
        }
    }

    fun checkCovid() {
        // Uses event2, not event, so this call's loading state is reported apart from check and
        // homeInfo.
        event2.value=Events(true)
        launch {
            repository.checkCovid{b,s,result->
                event2.value=Events(false,b,s)
                if (result!=null){
                    flag.value=result
                }
            }
        }
    }

}
