/*
 * Runs the profile screen's calls through DataGetRepository. Each public method first sets event
 * to a loading state. It then calls one repository method inside launch, and that method's
 * callback sets event again with the outcome. Only getDataProfile keeps the returned data: it
 * publishes the list through data and stores a profile in sessionPref. updatePengguna and
 * resetPass pass on only isSuccess and message.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.model.response_selft.DataItemProfile
import com.lorvotia.rsbhayangkara.repository.selft_repository.DataGetRepository

class DataGetViewModel(private val repository: DataGetRepository, val sessionPref: SessionPref) :
    BaseViewModel() {

    /**
     * Holds the last profile list. It stays unchanged when a fetch returns a null response, and
     * becomes null when the response has no data list.
     */
    val data = MutableLiveData<MutableList<DataItemProfile>?>()

    fun getDataProfile(param:String) {
        event.value = Events(isLoading = true)
        launch {
            repository.getData(param) { isSuccess, message, response ->
                Log.i("autolog", "data Audit: ${Gson().toJson(response)}")
                // Unlike the other two methods, this event carries no message, so observers get
                // only the loading flag and isSuccess.
                event.value = Events(isLoading = false, isSuccess = isSuccess)
                if (response != null) {
                    data.value = response.data?.toMutableList()
                    // Only the first item of response.data is saved to the session profile, as
                    // JSON, and only when that list is present and non-empty.
                    response.data?.firstOrNull()?.let { sessionPref.profile(Gson().toJson(it)) }
                }
            }
        }
    }

    fun updatePengguna(param: HashMap<String, String>) {
        event.value = Events(isLoading = true)
        launch {
            repository.saveData(param) {isSuccess, message, response ->
                Log.i("autolog", "datas: ${Gson().toJson(response)}")
                event.value = Events(
                    isLoading = false,
                    isSuccess = isSuccess,
                    message = message
                )
            }
        }

    }

    /**
     * Follows the same flow as updatePengguna but goes through repository.updatePass, and the
     * response is only logged.
     */
    fun resetPass(param: HashMap<String, String>) {
        event.value = Events(isLoading = true)
        launch {
            repository.updatePass(param) {isSuccess, message, response ->
                Log.i("autolog", "datas: ${Gson().toJson(response)}")
                event.value = Events(
                    isLoading = false,
                    isSuccess = isSuccess,
                    message = message
                )
            }
        }

    }
}
