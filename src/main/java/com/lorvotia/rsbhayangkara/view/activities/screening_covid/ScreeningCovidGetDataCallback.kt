/*
 * Receives the result of the questions request and publishes it to the view model's event and
 * question LiveData.
 */
package com.lorvotia.rsbhayangkara.view.activities.screening_covid

import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.screening_covid.PertanyaanScreeningCovid

internal class ScreeningCovidGetDataCallback(private val model: ScreeningCovidViewModel) :
    Function3<Boolean?, String?, List<PertanyaanScreeningCovid>?, Unit> {

    override fun invoke(
        loading: Boolean?,
        message: String?,
        data: List<PertanyaanScreeningCovid>?
    ) {
        // isLoading is forced to false to end the progress state, and the first argument is stored
        // as isSuccess.
        model.event.value = Events(isLoading = false, isSuccess = loading, message = message)
        // On null data the earlier question list is kept.
        if (data != null) {
            model.dataPertanyaan.value = data
        }
    }

}
