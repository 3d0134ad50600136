/*
 * Receives the result of submitting the screening and publishes only an Events on event3, with
 * isLoading false and the first argument as isSuccess.
 */
package com.lorvotia.rsbhayangkara.view.activities.screening_covid

import com.lorvotia.rsbhayangkara.base.Events

internal class ScreeningCovidSaveCallback(private val model: ScreeningCovidViewModel) :
    Function3<Boolean?, String?, String?, Unit> {

    override fun invoke(
        loading: Boolean?,
        message: String?,
        data: String?
    ) {
        model.event3.value = Events(isLoading = false, isSuccess = loading, message = message)
    }

}
