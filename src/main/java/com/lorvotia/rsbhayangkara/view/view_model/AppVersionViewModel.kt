/*
 * Fetches app version data, posting progress and outcome on event and the fetched record in data.
 */
package com.lorvotia.rsbhayangkara.view.view_model

import androidx.lifecycle.MutableLiveData

import com.lorvotia.rsbhayangkara.base.BaseNoKillViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.DataAppVersion
import com.lorvotia.rsbhayangkara.repository.AppVersionRepository

class AppVersionViewModel(private val repository: AppVersionRepository) : BaseNoKillViewModel() {

    /**
     * Written only when the callback delivers a non-null record, so a failed or empty fetch keeps
     * the earlier value.
     */
    val data = MutableLiveData<DataAppVersion?>()

    fun getData_2() {
        event.value = Events(isLoading = true,message = "Mengambil data...")
        launch {
            repository.getData { success , message ,data_ ->
                event.value = Events(isLoading = false,isSuccess = success, message = message)
                if (data_ != null)
                    data.value = data_
            }
        }
    }
}
