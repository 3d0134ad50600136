/*
 * Registers the self-assessment screens with Koin: five view models, each built from its
 * repository interface plus SessionPref, and five repository singletons bound to those interfaces.
 * Koin runs each get() only when an instance is requested, so the order of declarations inside the
 * module does not matter. All view models that use the same repository type share one instance of
 * it.
 */
package com.lorvotia.rsbhayangkara.di

import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.repository.selft_repository.DataGetRepository
import com.lorvotia.rsbhayangkara.repository.selft_repository.DataGetRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.selft_repository.DataKeluargaRepository
import com.lorvotia.rsbhayangkara.repository.selft_repository.DataKeluargaRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.selft_repository.ListDataRepository
import com.lorvotia.rsbhayangkara.repository.selft_repository.ListDataRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.selft_repository.PenunjangRepository
import com.lorvotia.rsbhayangkara.repository.selft_repository.PenunjangRepositoryyImpl
import com.lorvotia.rsbhayangkara.repository.selft_repository.RiwayatRepository
import com.lorvotia.rsbhayangkara.repository.selft_repository.RiwayatRepositoryImpl
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.DataGetViewModel
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.DataKeluargaViewModel
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.ListDataViewModel
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.PenunjangViewModel
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.RiwayatViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModuleSelf = module {
    // A viewModel definition builds a new instance for each ViewModelStore owner, which keeps it
    // across configuration changes, unlike the single repositories below.
    viewModel {
        DataGetViewModel(get<DataGetRepository>(), get<SessionPref>())
    }
    viewModel {
        ListDataViewModel(get<ListDataRepository>(), get<SessionPref>())
    }
    viewModel {
        DataKeluargaViewModel(get<DataKeluargaRepository>(), get<SessionPref>())
    }
    viewModel {
        RiwayatViewModel(get<RiwayatRepository>(), get<SessionPref>())
    }
    viewModel {
        PenunjangViewModel(get<PenunjangRepository>(), get<SessionPref>())
    }
    // With createdAtStart, Koin builds each repository when it starts, so a dependency that can't
    // be resolved fails at launch rather than when a screen first opens. Koin picks that
    // dependency for get() from the constructor's parameter type.
    single<DataGetRepository>(createdAtStart = true) { DataGetRepositoryImpl(get()) }
    single<ListDataRepository>(createdAtStart = true) { ListDataRepositoryImpl(get()) }
    single<DataKeluargaRepository>(createdAtStart = true) { DataKeluargaRepositoryImpl(get()) }
    single<RiwayatRepository>(createdAtStart = true) { RiwayatRepositoryImpl(get()) }
    single<PenunjangRepository>(createdAtStart = true) { PenunjangRepositoryyImpl(get()) }
}
