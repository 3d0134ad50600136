/*
 * Wraps a Koin lookup of AppointmentViewModel in a no-argument function, so the view model is
 * fetched from the owner's store only when the object is invoked.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.lorvotia.rsbhayangkara.view.activities.appointment.AppointmentViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class APSActivityAppointmentViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // A null qualifier or parameter function is passed to Koin exactly as given.
        return owner.getViewModel(qualifier, AppointmentViewModel::class, function)
    }
}
