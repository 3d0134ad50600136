/*
 * Wraps each AppointmentRepository call in the same pattern: post a loading Events(true) on an
 * event channel, run the call inside launch, then post Events(false, status, msg). The list calls
 * also publish their list to a MutableLiveData field. Views watch the event channels for progress
 * and outcome, and the data fields for results. save and batal share the inherited event channel,
 * while each other call reports on its own channel, so calls of different kinds do not overwrite
 * each other's status.
 */
package com.lorvotia.rsbhayangkara.view.activities.appointment

import androidx.lifecycle.MutableLiveData
import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.DataItemAsuransi
import com.lorvotia.rsbhayangkara.model.response.dokter_by_unit.DataItemDokterUnit
import com.lorvotia.rsbhayangkara.repository.AppointmentRepository
import com.lorvotia.rsbhayangkara.utils.SingleLiveEvent
import com.lorvotia.rsbhayangkara.view.activities.appointment.model.Unit

class AppointmentViewModel(private val repository: AppointmentRepository) : BaseViewModel() {

    val data = MutableLiveData<MutableList<Unit>>()
    val dataDokter = MutableLiveData<MutableList<DataItemDokterUnit>>()
    val eventCancel = SingleLiveEvent<Events>()
    val eventAsuransi = SingleLiveEvent<Events>()
    val dataAsuransi = MutableLiveData<MutableList<DataItemAsuransi>>()

    fun getUnit() {
        // event2 belongs to getUnit alone, so its loading flag clears only when the units callback
        // fires.
        event2.value = Events(true)
        launch {
            repository.units { status, msg, list ->
                event2.value = Events(false, status, msg)
                // A null list leaves the previously published units in place, and only the status
                // and message change.
                if (list != null) {
                    data.value = list
                }
            }
        }
    }

    fun getDokterUnit(param: HashMap<String, String>) {
        event3.value = Events(true)
        launch {
            // param is handed to the repository unchanged, so its keys must match what dokterUnit
            // sends.
            repository.dokterUnit(param) { status, msg, list ->
                event3.value = Events(false, status, msg)
                if (list != null) {
                    dataDokter.value = list
                }
            }
        }
    }

    fun asuransi() {
        eventAsuransi.value = Events(true)
        launch {
            repository.asuransi { status, msg, list ->
                eventAsuransi.value = Events(false, status, msg)
                if (list != null) {
                    dataAsuransi.value = list
                }
            }
        }
    }

    fun save(param: HashMap<String, String>) {
        event.value = Events(true, null)
        launch {
            // The third callback value is ignored, so observers learn the outcome of save only
            // from status and msg on event.
            repository.saveData(param) { status, msg, _ ->
                event.value = Events(false, status, msg)
            }
        }
    }

    fun cancel(id: String) {
        eventCancel.value = Events(true)
        launch {
            repository.cancel(id) { status, msg->
                eventCancel.value = Events(false, status, msg)
            }
        }
    }

    /**
     * Shares event with save, so an observer cannot tell from the event alone which of the two
     * calls finished.
     */
    fun batal(param: HashMap<String, String>) {
        event.value = Events(true, null)
        launch {
            repository.batal(param) { status, msg ->
                event.value = Events(false, status, msg)
            }
        }
    }

    fun cekAppointment(param: String) {
        event4.value = Events(true, null)
        launch {
            // No data field is set here, so the whole outcome is carried by status and msg on
            // event4.
            repository.cekAppointment(param) { status, msg ->
                event4.value = Events(false, status, msg)
            }
        }
    }

}
