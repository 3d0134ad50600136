/*
 * Builds the app's object graph for Koin. Each single block is created once, on its first request,
 * and then shared, while each viewModel block creates a view model that is kept in the requesting
 * screen's ViewModelStore. A screen's view model gets a repository interface, and the repository
 * gets one of the Retrofit clients; every link is found by type through get(). Nothing here is
 * created at startup, so a missing or mistyped definition fails only when the screen that needs it
 * first resolves it, not when Koin starts.
 */
package com.lorvotia.rsbhayangkara.di

import com.lorvotia.rsbhayangkara.BuildConfig
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.data.remote.AmbulanceClient
import com.lorvotia.rsbhayangkara.data.remote.ApiClient
import com.lorvotia.rsbhayangkara.data.remote.ApiClientSelft
import com.lorvotia.rsbhayangkara.data.remote.ApiGojekClient
import com.lorvotia.rsbhayangkara.data.remote.ApiService
import com.lorvotia.rsbhayangkara.data.remote.AuthGojekInterceptor
import com.lorvotia.rsbhayangkara.data.remote.AuthSelfInterceptor
import com.lorvotia.rsbhayangkara.data.remote.AuthTokenInterceptor
import com.lorvotia.rsbhayangkara.data.remote.OkHttpClientFactory
import com.lorvotia.rsbhayangkara.data.remote.ambulance
import com.lorvotia.rsbhayangkara.data.remote.assessment
import com.lorvotia.rsbhayangkara.data.remote.gokilat
import com.lorvotia.rsbhayangkara.data.remote.mobile
import com.lorvotia.rsbhayangkara.data.remote.specialFun
import com.lorvotia.rsbhayangkara.data.remote.specialFunOld
import com.lorvotia.rsbhayangkara.repository.APSRepository
import com.lorvotia.rsbhayangkara.repository.APSRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.AddUserRepository
import com.lorvotia.rsbhayangkara.repository.AddUserRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.AmbulanceRepository
import com.lorvotia.rsbhayangkara.repository.AmbulanceRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.AppVersionRepository
import com.lorvotia.rsbhayangkara.repository.AppVersionRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.AppointmentRepository
import com.lorvotia.rsbhayangkara.repository.AppointmentRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.AssessmentCovidRepository
import com.lorvotia.rsbhayangkara.repository.AssessmentCovidRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.EmergencyRepository
import com.lorvotia.rsbhayangkara.repository.EmergencyRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.FirebaseIDRepository
import com.lorvotia.rsbhayangkara.repository.FirebaseIDRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.HistoryAmbulanceRepository
import com.lorvotia.rsbhayangkara.repository.HistoryAmbulanceRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.HistoryDoneRepository
import com.lorvotia.rsbhayangkara.repository.HistoryDoneRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.HistoryProccessRepository
import com.lorvotia.rsbhayangkara.repository.HistoryProccessRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.JadwalDokterRepository
import com.lorvotia.rsbhayangkara.repository.JadwalDokterRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.KamarKosongRepository
import com.lorvotia.rsbhayangkara.repository.KamarKosongRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.ListPenggunaRepository
import com.lorvotia.rsbhayangkara.repository.ListPenggunaRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.LiveAntrianRepository
import com.lorvotia.rsbhayangkara.repository.LiveAntrianRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.LoginRepository
import com.lorvotia.rsbhayangkara.repository.LoginRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.MasterDataRepository
import com.lorvotia.rsbhayangkara.repository.MasterDataRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.MbiRepository
import com.lorvotia.rsbhayangkara.repository.MbiRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.NewsRepository
import com.lorvotia.rsbhayangkara.repository.NewsRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.PasienLamaRepository
import com.lorvotia.rsbhayangkara.repository.PasienLamaRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.PlasmaDarahRepository
import com.lorvotia.rsbhayangkara.repository.PlasmaDarahRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.ProfileRepository
import com.lorvotia.rsbhayangkara.repository.ProfileRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.RawatInapRepository
import com.lorvotia.rsbhayangkara.repository.RawatInapRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.RegisterRepository
import com.lorvotia.rsbhayangkara.repository.RegisterRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.ResetPassRepository
import com.lorvotia.rsbhayangkara.repository.ResetPassRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.RiwayatAssesmentRepository
import com.lorvotia.rsbhayangkara.repository.RiwayatAssesmentRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.ScreeningCovidRepository
import com.lorvotia.rsbhayangkara.repository.ScreeningCovidRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.UpdatePassRepository
import com.lorvotia.rsbhayangkara.repository.UpdatePassRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.VaksinasiRepository
import com.lorvotia.rsbhayangkara.repository.VaksinasiRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.BatalInvoiceRepository
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.BatalInvoiceRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.GojekRepository
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.GojekRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.KonsultasiOnlineRepository
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.KonsultasiOnlineRepositoryImpl
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.PengantaranRepository
import com.lorvotia.rsbhayangkara.repository.konsultasi_online.PengantaranRepositoryImpl
import com.lorvotia.rsbhayangkara.view.activities.add_user.AddUserViewModel
import com.lorvotia.rsbhayangkara.view.activities.appointment.AppointmentViewModel
import com.lorvotia.rsbhayangkara.view.activities.aps.APSViewModel
import com.lorvotia.rsbhayangkara.view.activities.assessment_covid.AssessmentCovidViewModel
import com.lorvotia.rsbhayangkara.view.activities.change_pass.ChangePassViewModel
import com.lorvotia.rsbhayangkara.view.activities.history.HistoryDoneViewModel
import com.lorvotia.rsbhayangkara.view.activities.jadwal_dokter.JadwalDokterViewModel
import com.lorvotia.rsbhayangkara.view.activities.kamar_kosong.KamarKosongViewModel
import com.lorvotia.rsbhayangkara.view.activities.live_antrian.LiveAntrianViewModel
import com.lorvotia.rsbhayangkara.view.activities.login.LoginViewModel
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiViewModel
import com.lorvotia.rsbhayangkara.view.activities.news.NewsViewModel
import com.lorvotia.rsbhayangkara.view.activities.plasma_darah.PlasmaDarahViewModel
import com.lorvotia.rsbhayangkara.view.activities.midtrans.PengantaranViewModel
import com.lorvotia.rsbhayangkara.view.activities.push_notif.GojekViewModel
import com.lorvotia.rsbhayangkara.view.activities.rawat_inap.RawatInapViewModel
import com.lorvotia.rsbhayangkara.view.activities.screening_covid.ScreeningCovidViewModel
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.RiwayatAssementViewModel
import com.lorvotia.rsbhayangkara.view.activities.vaksinasi.VaksinasiViewModel
import com.lorvotia.rsbhayangkara.view.fragments.order_proccess.HistoryProccessViewModel
import com.lorvotia.rsbhayangkara.view.fragments.pasien_lama.PasienLamaViewModel
import com.lorvotia.rsbhayangkara.view.fragments.profile.ProfileViewModel
import com.lorvotia.rsbhayangkara.view.fragments.register_pasien_baru.RegisterViewModel
import com.lorvotia.rsbhayangkara.view.fragments.reset_pass.ResetPassViewModel
import com.lorvotia.rsbhayangkara.view.view_model.AmbulanceViewModel
import com.lorvotia.rsbhayangkara.view.view_model.AppVersionViewModel
import com.lorvotia.rsbhayangkara.view.view_model.EmergencyViewModel
import com.lorvotia.rsbhayangkara.view.view_model.FirebaseIDViewModel
import com.lorvotia.rsbhayangkara.view.view_model.HistoryAmbulanceViewModel
import com.lorvotia.rsbhayangkara.view.view_model.ListPenggunaViewModel
import com.lorvotia.rsbhayangkara.view.view_model.MasterDataViewModel
import com.lorvotia.rsbhayangkara.view.view_model.konsultasi_online.BatalInvoiceViewModel
import com.lorvotia.rsbhayangkara.view.view_model.konsultasi_online.KonsultasiOnlineViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The app's main module: the session, the four Retrofit clients, every repository and the view
 * models that screens take by viewModel(). appModuleSelf adds the self-assessment part.
 */
val appModule = module {
    // Kept as a single, so every consumer shares the object returned here. androidContext() is the
    // Application passed in App.onCreate, so it outlives any screen.
    single { SessionPref.instance(androidContext()) }
    // AuthTokenInterceptor gets its constructor argument from the graph by that parameter's type.
    // This is the only client whose interceptor draws on the graph. The base address is specialFun
    // followed directly by mobile, with no separator added between them.
    single { client(ApiClient::class.java, arrayOf(AuthTokenInterceptor(get())), specialFun + mobile) }
    // ApiClientSelft gets its own OkHttpClient. AuthSelfInterceptor is built with no arguments,
    // and the base address is specialFunOld joined directly to assessment.
    single { client(ApiClientSelft::class.java, arrayOf(AuthSelfInterceptor()), specialFunOld + assessment) }
    // An empty interceptor array means this module adds no auth interceptor to AmbulanceClient
    // requests; only whatever the factory itself installs applies.
    single { client(AmbulanceClient::class.java, arrayOf(), ambulance) }
    // gokilat alone is the base address for ApiGojekClient, and AuthGojekInterceptor is the only
    // interceptor added.
    single { client(ApiGojekClient::class.java, arrayOf(AuthGojekInterceptor()), gokilat) }

    // Each repository is registered under its interface type only, so consumers must ask for the
    // interface; asking for an Impl class finds no definition. Each get() inside a constructor is
    // filled by the declared type of that parameter, such as one of the four clients above.
    // Definitions are looked up lazily, so their order in this block does not matter.
    single<ListPenggunaRepository> { ListPenggunaRepositoryImpl(get()) }
    single<EmergencyRepository> { EmergencyRepositoryImpl(get()) }
    single<BatalInvoiceRepository> { BatalInvoiceRepositoryImpl(get()) }
    single<JadwalDokterRepository> { JadwalDokterRepositoryImpl(get()) }
    single<KonsultasiOnlineRepository> { KonsultasiOnlineRepositoryImpl(get()) }
    single<AssessmentCovidRepository> { AssessmentCovidRepositoryImpl(get()) }
    single<LiveAntrianRepository> { LiveAntrianRepositoryImpl(get()) }
    single<MbiRepository> { MbiRepositoryImpl(get()) }
    // Takes two arguments, and each get() is resolved separately by its own parameter type. If
    // both parameters share a type, both receive the same singleton. HistoryAmbulance and
    // HistoryProccess below work the same way.
    single<HistoryDoneRepository> { HistoryDoneRepositoryImpl(get(), get()) }
    single<KamarKosongRepository> { KamarKosongRepositoryImpl(get()) }
    single<PasienLamaRepository> { PasienLamaRepositoryImpl(get()) }
    single<GojekRepository> { GojekRepositoryImpl(get()) }
    single<PengantaranRepository> { PengantaranRepositoryImpl(get()) }
    single<RawatInapRepository> { RawatInapRepositoryImpl(get()) }
    single<RiwayatAssesmentRepository> { RiwayatAssesmentRepositoryImpl(get()) }
    single<PlasmaDarahRepository> { PlasmaDarahRepositoryImpl(get()) }
    single<NewsRepository> { NewsRepositoryImpl(get()) }
    // Built with no arguments, so this repository takes nothing from the graph. UpdatePass,
    // Register and ResetPass below are built the same way.
    single<LoginRepository> { LoginRepositoryImpl() }
    single<FirebaseIDRepository> { FirebaseIDRepositoryImpl(get()) }
    single<AppVersionRepository> { AppVersionRepositoryImpl(get()) }
    single<AddUserRepository> { AddUserRepositoryImpl(get()) }
    single<ProfileRepository> { ProfileRepositoryImpl(get()) }
    single<MasterDataRepository> { MasterDataRepositoryImpl(get()) }
    single<UpdatePassRepository> { UpdatePassRepositoryImpl() }
    single<AmbulanceRepository> { AmbulanceRepositoryImpl(get()) }
    single<HistoryAmbulanceRepository> { HistoryAmbulanceRepositoryImpl(get(), get()) }
    single<VaksinasiRepository> { VaksinasiRepositoryImpl(get()) }
    single<APSRepository> { APSRepositoryImpl(get()) }
    single<ScreeningCovidRepository> { ScreeningCovidRepositoryImpl(get()) }
    single<AppointmentRepository> { AppointmentRepositoryImpl(get()) }
    single<RegisterRepository> { RegisterRepositoryImpl() }
    single<HistoryProccessRepository> { HistoryProccessRepositoryImpl(get(), get()) }
    single<ResetPassRepository> { ResetPassRepositoryImpl() }

    // For each view model, get() resolves a repository interface registered above or in
    // appModuleSelf, chosen by the constructor's parameter type. Repositories are singletons, so
    // view models on different screens that use the same repository hold the same instance. A view
    // model's state lives only as long as its owning screen's store.
    viewModel { ListPenggunaViewModel(get()) }
    viewModel { EmergencyViewModel(get()) }
    viewModel { BatalInvoiceViewModel(get()) }
    viewModel { JadwalDokterViewModel(get()) }
    viewModel { KonsultasiOnlineViewModel(get()) }
    viewModel { AssessmentCovidViewModel(get()) }
    viewModel { LiveAntrianViewModel(get()) }
    // Takes two dependencies. If either has no definition, the screen fails the first time it asks
    // for this view model.
    viewModel { MbiViewModel(get(), get()) }
    viewModel { HistoryDoneViewModel(get()) }
    viewModel { KamarKosongViewModel(get()) }
    viewModel { PasienLamaViewModel(get()) }
    viewModel { GojekViewModel(get()) }
    viewModel { PengantaranViewModel(get()) }
    viewModel { RawatInapViewModel(get()) }
    viewModel { RiwayatAssementViewModel(get()) }
    viewModel { PlasmaDarahViewModel(get()) }
    viewModel { NewsViewModel(get()) }
    // LoginViewModel, FirebaseIDViewModel and ProfileViewModel each take two arguments, and each
    // argument is resolved independently by its type.
    viewModel { LoginViewModel(get(), get()) }
    viewModel { FirebaseIDViewModel(get(), get()) }
    viewModel { AppVersionViewModel(get()) }
    viewModel { AddUserViewModel(get()) }
    viewModel { ProfileViewModel(get(), get()) }
    viewModel { MasterDataViewModel(get()) }
    viewModel { ChangePassViewModel(get()) }
    viewModel { AmbulanceViewModel(get()) }
    viewModel { HistoryAmbulanceViewModel(get()) }
    viewModel { VaksinasiViewModel(get()) }
    viewModel { APSViewModel(get()) }
    viewModel { ScreeningCovidViewModel(get()) }
    viewModel { AppointmentViewModel(get()) }
    viewModel { RegisterViewModel(get()) }
    viewModel { HistoryProccessViewModel(get()) }
    viewModel { ResetPassViewModel(get()) }
}

/**
 * Creates a new OkHttpClient from OkHttpClientFactory with the given interceptors, then
 * ApiService.createService binds the service interface to that client and base address. Each of
 * the four singles calls this once, so each service has its own OkHttpClient. The debug flag is
 * true only when BUILD_TYPE equals "debug" exactly; "release" or any custom build type passes
 * false.
 */
private fun <S> client(service: Class<S>, interceptors: Array<okhttp3.Interceptor>, base: String): S =
    ApiService.createService(service, OkHttpClientFactory.create(interceptors, BuildConfig.BUILD_TYPE == "debug"), base)
