/*
 * Receives the result of the tujuan request and hands it to event4 and dataTujuan on the view
 * model.
 */
package com.lorvotia.rsbhayangkara.view.activities.screening_covid

import com.lorvotia.rsbhayangkara.base.Events

internal class ScreeningCovidGetTujuanCallback(private val model: ScreeningCovidViewModel) :
    Function3<Boolean?, String?, List<String>?, Unit> {

    override fun invoke(
            loading: Boolean?,
            message: String?,
            data: List<String>?
    ) {
        model.event4.value = Events(isLoading = false, isSuccess = loading, message = message)
        // Null data leaves dataTujuan unchanged, and only event4 is updated.
        if (data != null) {
            model.dataTujuan.value = data
        }
    }

}
