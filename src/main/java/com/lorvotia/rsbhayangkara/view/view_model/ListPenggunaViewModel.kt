/*
 * Loads the user list for a screen: getData flags eventUser as loading, queries the repository
 * with the given parameters, then publishes the callback's code, message and any returned list.
 */
package com.lorvotia.rsbhayangkara.view.view_model

import androidx.lifecycle.MutableLiveData
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.login.Login
import com.lorvotia.rsbhayangkara.repository.ListPenggunaRepository
import com.lorvotia.rsbhayangkara.utils.SingleLiveEvent

class ListPenggunaViewModel(
    private val repository: ListPenggunaRepository
): BaseViewModel() {
    val dataUser = MutableLiveData<MutableList<Login>>()
    val eventUser = SingleLiveEvent<Events>()

    fun getData(param: HashMap<String, String>){
        eventUser.value = Events(true, null, "Mengambil data...")
        // Empties the held list in place, which does not notify observers; if the callback then
        // brings null data, the list stays empty.
        dataUser.value?.clear()
        launch{
            repository.getData(param){code, message, data ->
                eventUser.value = Events(false, code, message)
                data?.let {
                    dataUser.value = it
                }
            }
        }
    }
}
