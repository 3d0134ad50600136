/*
 * Resolves MasterDataViewModel through Koin when invoked. It is held in the given owner's
 * ViewModelStore, so calls made on one owner share an instance.
 */
package com.lorvotia.rsbhayangkara.view.fragments.profile

import androidx.lifecycle.ViewModelStoreOwner
import com.lorvotia.rsbhayangkara.view.view_model.MasterDataViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import kotlin.jvm.functions.Function0

class MasterDataViewModelProvider(
    private val viewModelOwner: ViewModelStoreOwner,
    private val qualifierKey: Qualifier?,
    private val parametersDefinition: (() -> ParametersHolder)?
) : Function0<MasterDataViewModel> {

    /**
     * A null qualifierKey means the default definition, and parametersDefinition, when present,
     * supplies the creation parameters.
     */
    override fun invoke(): MasterDataViewModel {
        return viewModelOwner.getViewModel(qualifierKey, MasterDataViewModel::class, parametersDefinition)
    }
}
