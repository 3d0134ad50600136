/*
 * Resolves ListPenggunaViewModel through Koin when invoked. The instance is kept in the given
 * owner's ViewModelStore, so repeated calls on one owner return the same instance.
 */
package com.lorvotia.rsbhayangkara.view.fragments.profile

import androidx.lifecycle.ViewModelStoreOwner
import com.lorvotia.rsbhayangkara.view.view_model.ListPenggunaViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import kotlin.jvm.functions.Function0

class ListPenggunaViewModelProvider(
    private val viewModelOwner: ViewModelStoreOwner,
    private val qualifierKey: Qualifier?,
    private val parametersDefinition: (() -> ParametersHolder)?
) : Function0<ListPenggunaViewModel> {

    /**
     * A null qualifierKey selects the default definition, and a null parametersDefinition passes
     * no parameters.
     */
    override fun invoke(): ListPenggunaViewModel {
        return viewModelOwner.getViewModel(qualifierKey, ListPenggunaViewModel::class, parametersDefinition)
    }
}
