/*
 * Resolves ProfileViewModel through Koin when invoked, stored in the given owner's ViewModelStore
 * so that repeat calls on one owner share an instance.
 */
package com.lorvotia.rsbhayangkara.view.fragments.profile

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import kotlin.jvm.functions.Function0

class ProfileViewModelProvider(
    private val viewModelOwner: ViewModelStoreOwner,
    private val qualifierKey: Qualifier?,
    private val parametersDefinition: (() -> ParametersHolder)?
) : Function0<ProfileViewModel> {

    /**
     * Both qualifierKey and parametersDefinition pass straight to getViewModel, where null means
     * the default definition and no parameters.
     */
    override fun invoke(): ProfileViewModel {
        return viewModelOwner.getViewModel(qualifierKey, ProfileViewModel::class, parametersDefinition)
    }
}
