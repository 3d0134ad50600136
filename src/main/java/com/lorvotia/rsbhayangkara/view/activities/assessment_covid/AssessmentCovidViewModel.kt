/*
 * Loads COVID questionnaire questions and assessment history, and submits answers through the
 * repository, reporting progress as Events. Each call posts a loading event before launching. The
 * repository callback then posts a completion event with the outcome. For the two loads, the
 * callback also pushes any non-null list into data or dataHistory.
 */
package com.lorvotia.rsbhayangkara.view.activities.assessment_covid

import androidx.lifecycle.MutableLiveData

import com.lorvotia.rsbhayangkara.base.BaseViewModel
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.ResponseBasic
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.AssessmentCovid
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.AssessmentHistory
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.PertanyaanCovid
import com.lorvotia.rsbhayangkara.repository.AssessmentCovidRepository

class AssessmentCovidViewModel (private val repository : AssessmentCovidRepository) : BaseViewModel() {

    val data = MutableLiveData<List<PertanyaanCovid>>()
    val dataHistory = MutableLiveData<List<AssessmentHistory>>()


    fun getData_2(){
        event.value = Events(true,null,"Mengambil data...")
        launch {
            repository.getData { isSuccess: Boolean, message: String?, datas: List<PertanyaanCovid>? ->
                event.value = Events(false,isSuccess,message)
                // A null list leaves the previous value in place, so a failed load is visible only
                // through event.
                datas?.let {
                    data.value = it
                }
            }
        }
    }

    fun getDataHistory(id:String){
        event.value = Events(true,null,"Mengambil data...")
        launch {
            repository.getDataHistory(id){ isSuccess: Boolean, message: String?, datas: List<AssessmentHistory>? ->
                event.value = Events(false,isSuccess,message)
                // As in getData_2, a null list keeps the old history, and observers learn of
                // failure only from event.
                datas?.let {
                    dataHistory.value = it
                }
            }
        }
    }


    /**
     * Reports only on event2, so submission progress is kept apart from the load status in event.
     * The ResponseBasic body is not used.
     */
    fun sendData(data:AssessmentCovid){
        event2.value = Events(true,null,"Mengambil data...")
        launch {
            repository.sendData(data){ isSuccess: Boolean, message: String?, datas: ResponseBasic? ->
                event2.value = Events(false,isSuccess,message)
            }
        }
    }

}
