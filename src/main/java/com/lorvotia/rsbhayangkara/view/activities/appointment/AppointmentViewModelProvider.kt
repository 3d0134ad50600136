/*
 * Each invoke asks Koin's getViewModel for an AppointmentViewModel bound to the given
 * ViewModelStoreOwner. The qualifier and parameter definition may be null and are passed through
 * unchanged.
 */
package com.lorvotia.rsbhayangkara.view.activities.appointment

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AppointmentViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
): () -> AppointmentViewModel {
    override fun invoke(): AppointmentViewModel {
        return owner.getViewModel(qualifier, AppointmentViewModel::class, function)
    }
}
