/*
 * Each invoke resolves a ListPenggunaViewModel through Koin's getViewModel on the stored owner,
 * with the stored qualifier and parameters. The instance is therefore kept in that owner's
 * ViewModelStore and is not created fresh on every call.
 */
package com.lorvotia.rsbhayangkara.view.activities.appointment

import androidx.lifecycle.ViewModelStoreOwner
import com.lorvotia.rsbhayangkara.view.view_model.ListPenggunaViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ListPenggunaViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
): () -> ListPenggunaViewModel {
    override fun invoke(): ListPenggunaViewModel {
        return owner.getViewModel(qualifier, ListPenggunaViewModel::class, function)
    }
}
