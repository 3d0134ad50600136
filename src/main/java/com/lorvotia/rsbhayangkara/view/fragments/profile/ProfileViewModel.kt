/*
 * Runs profile and BPJS actions for the UI through ProfileRepository. Each public method first
 * posts a loading Events(true) to its event stream, then launches a coroutine whose repository
 * callback posts Events(false, valid, message). event, event2 and event3 are inherited from
 * BaseViewModel, while the others are declared here. Three lookup methods feed the same
 * dataBpjsList, and some save results also refresh the stored session.
 */
package com.lorvotia.rsbhayangkara.view.fragments.profile

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.model.response.bpjs2.Data
import com.lorvotia.rsbhayangkara.repository.ProfileRepository
import com.lorvotia.rsbhayangkara.utils.SingleLiveEvent
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ProfileViewModel(
    private val repository: ProfileRepository,
    private val sessionPref: SessionPref
) : BaseViewModel() {
    val data = MutableLiveData<Data>()
    /**
     * Shared by check, check2 and checkBpjsList. Each replaces it only when the repository returns
     * a non-null list, so a failed lookup leaves the previous list in place.
     */
    val dataBpjsList = MutableLiveData<List<Data>>()
    val eventBpjsList = SingleLiveEvent<Events>()
    val eventLogout = SingleLiveEvent<Events>()
    val eventHapus = SingleLiveEvent<Events>()

    fun check(param: String) {
        // Loading state is set before launch, so observers see progress before any result. The
        // callback then overwrites it with the repository's validity flag and message.
        event2.value = Events(true)
        launch {
            repository.checkBpjsList(param) { valid, message, bd ->
                event2.value = Events(false, valid, message)
                if (bd != null) {
                    dataBpjsList.value = bd
                }
            }
        }
    }
    /**
     * Same lookup as check. Only the progress stream differs: event3 here, so observers of event2
     * do not see these requests.
     */
    fun check2(param: String) {
        event3.value = Events(true)
        launch {
            repository.checkBpjsList(param) { valid, message, bd ->
                event3.value = Events(false, valid, message)
                if (bd != null) {
                    dataBpjsList.value = bd
                }
            }
        }
    }

    fun checkBpjsList(param: String) {
        eventBpjsList.value = Events(true)
        launch {
            repository.checkBpjsList(param) { valid, message, bd ->
                eventBpjsList.value = Events(false, valid, message)
                if (bd != null) {
                    dataBpjsList.value = bd
                }
            }
        }
    }

    fun save(param: HashMap<String, RequestBody>, sTATUSUSER: String?, partImage: MultipartBody.Part?) {
        event.value = Events(true)
        launch {
            // The third callback value is discarded, so this overload reports only validity and
            // message and never touches the session.
            repository.saveData(param, partImage) { valid, message, _ ->
                event.value = Events(false, valid, message)
            }
        }
    }
    fun save(param: HashMap<String, String>, sTATUSUSER: String?) {
        event.value = Events(true)
        launch {
            repository.saveData(param) { valid, message, user ->
                event.value = Events(false, valid, message)
                // The status comparison ignores case, so "Master" or "MASTER" match, while a null
                // status never matches. The first entry of user.data is stored as JSON.
                if (user != null) {
                    // only the master account's stored session is refreshed
                    if (sTATUSUSER?.lowercase() == "master") sessionPref.session(Gson().toJson(user.data!![0]))
                }
            }
        }
    }
    /**
     * Reports on the same event stream as save, so an observer cannot tell the two apart from the
     * event alone. The master session rule is the same as in save.
     */
    fun saveSlave(param: HashMap<String, RequestBody>, sTATUSUSER: String?, partImage: MultipartBody.Part?) {
        event.value = Events(true)
        launch {
            repository.saveSlaveData(param, partImage) { valid, message, user ->
                event.value = Events(false, valid, message)
                if (user != null) {
                    if (sTATUSUSER?.lowercase() == "master") sessionPref.session(Gson().toJson(user.data!![0]))
                }
            }
        }
    }
    fun saveSlave(param: HashMap<String, String>, sTATUSUSER: String?) {
        event.value = Events(true)
        launch {
            repository.saveSlaveData(param) { valid, message, user ->
                event.value = Events(false, valid, message)
                if (user != null) {
                    if (sTATUSUSER?.lowercase() == "master") sessionPref.session(Gson().toJson(user.data!![0]))
                }
            }
        }
    }

    fun logout(id: String) {
        eventLogout.value = Events(true)
        launch {
            repository.logout(id) { valid, message ->
                eventLogout.value = Events(false, valid, message)
            }
        }
    }

    fun hapus(id: String) {
        // Unlike the other loading events, this one also carries a message string with a null
        // validity flag.
        eventHapus.value = Events(true, null, "Mengirim data...")
        launch {
            repository.hapus(id) { valid, message ->
                eventHapus.value = Events(false, valid, message)
            }
        }
    }
}
