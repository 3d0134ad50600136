/*
 * Looks up an APSViewModel through Koin from the stored owner each time the object is invoked. The
 * qualifier and the parameter function may be null and are passed on unchanged.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class APSActivityAPSViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return owner.getViewModel(qualifier, APSViewModel::class, function)
    }
}
