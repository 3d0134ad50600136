/*
 * Supplies the screening view model on demand. Each invoke asks Koin's getViewModel on the stored
 * owner for a ScreeningCovidViewModel, using the given qualifier and parameters.
 */
package com.lorvotia.rsbhayangkara.view.activities.screening_covid

import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ScreeningCovidViewModelProvider : Function0<ScreeningCovidViewModel> {

    private val owner: ViewModelStoreOwner
    private val qualifier: Qualifier?
    private val parameter: (() -> ParametersHolder)?

    constructor(
        owner: ViewModelStoreOwner,
        qualifier: Qualifier?,
        parameter: (() -> ParametersHolder)?
    ) {
        this.owner = owner
        this.qualifier = qualifier
        this.parameter = parameter
    }

    override fun invoke(): ScreeningCovidViewModel {
        // getViewModel returns the instance already held in the owner's ViewModelStore when one
        // exists, so repeated calls share one view model.
        return owner.getViewModel(qualifier, ScreeningCovidViewModel::class, parameter)
    }
}
