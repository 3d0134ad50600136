/*
 * Declares backend calls as Retrofit methods, grouped by path prefix such as pengguna,
 * appointment, Bookingkamar, covid, genose, pengajuan_darah and call. Nothing is sent until a
 * returned stream is subscribed, and each subscription sends one request and emits one Response,
 * whether the stream is a Flowable, Observable or Single. Because bodies are wrapped in Response,
 * HTTP error statuses reach callers as items to check with isSuccessful, while transport and
 * body-parsing failures arrive as Rx errors. Several paths are bound by more than one method with
 * different arguments, verbs or reply models, so the method you choose fixes the request shape.
 */
package com.lorvotia.rsbhayangkara.data.remote

import com.lorvotia.rsbhayangkara.model.ResponseAppVersion
import com.lorvotia.rsbhayangkara.model.ResponseHistoryVaksinasi
import com.lorvotia.rsbhayangkara.model.ResponsePertanyaanVaksinasi
import com.lorvotia.rsbhayangkara.model.ResponseSearchPasienPolisi
import com.lorvotia.rsbhayangkara.model.ResponseVaksinasi
import com.lorvotia.rsbhayangkara.model.response.ResponseAsuransi
import com.lorvotia.rsbhayangkara.model.response.ResponseBasic
import com.lorvotia.rsbhayangkara.model.response.ResponseBookKamar
import com.lorvotia.rsbhayangkara.model.response.ResponseBookKamar2
import com.lorvotia.rsbhayangkara.model.response.ResponseDetailKamarKosong
import com.lorvotia.rsbhayangkara.model.response.ResponseEmergency
import com.lorvotia.rsbhayangkara.model.response.ResponseFirebase
import com.lorvotia.rsbhayangkara.model.response.ResponseFlagCovid
import com.lorvotia.rsbhayangkara.model.response.ResponseJadwalDokter
import com.lorvotia.rsbhayangkara.model.response.ResponseKamarKosong
import com.lorvotia.rsbhayangkara.model.response.ResponseKelurahan
import com.lorvotia.rsbhayangkara.model.response.ResponseListPengguna
import com.lorvotia.rsbhayangkara.model.response.ResponseListString
import com.lorvotia.rsbhayangkara.model.response.ResponseLiveAntrian
import com.lorvotia.rsbhayangkara.model.response.ResponseNews
import com.lorvotia.rsbhayangkara.model.response.ResponsePekerjaan
import com.lorvotia.rsbhayangkara.model.response.ResponsePendidikan
import com.lorvotia.rsbhayangkara.model.response.ResponseSukuRas
import com.lorvotia.rsbhayangkara.model.response.appointment.ResponseAppointment
import com.lorvotia.rsbhayangkara.model.response.aps.AppointmentAPS
import com.lorvotia.rsbhayangkara.model.response.aps.ResponseGenose
import com.lorvotia.rsbhayangkara.model.response.aps.ResponseGenose2
import com.lorvotia.rsbhayangkara.model.response.aps.ResponsePerusahaanAPS
import com.lorvotia.rsbhayangkara.model.response.aps.ResponseSaveAPS
import com.lorvotia.rsbhayangkara.model.response.aps.ResponseSearchAPS
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.AssessmentCovid
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.ResponseAssessmentHistory
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.ResponsePertanyaanCovid
import com.lorvotia.rsbhayangkara.model.response.bpjs2.ResponseBpjsList
import com.lorvotia.rsbhayangkara.model.response.bpjs2.ResponseBpjsNew
import com.lorvotia.rsbhayangkara.model.response.dokter_by_unit.ResponseDokterUnit
import com.lorvotia.rsbhayangkara.model.response.fasilitas.ResponseFasilitas
import com.lorvotia.rsbhayangkara.model.response.home.ResponseHome
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseAllHistoryKonsultasi
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseBatalInvoice
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseCallAktif
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseDetailPengantaranObat
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseHistoryAktif
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseHistoryPengantaranObat
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseKonsultasiOnline
import com.lorvotia.rsbhayangkara.model.response.list_appointment.ResponseListAppointment
import com.lorvotia.rsbhayangkara.model.response.login.ResponseLogin
import com.lorvotia.rsbhayangkara.model.response.no_appointment.NoAppointment
import com.lorvotia.rsbhayangkara.model.response.pasien.ResponsePasien
import com.lorvotia.rsbhayangkara.model.response.plasma_darah.ResponsePlasma
import com.lorvotia.rsbhayangkara.model.response.plasma_darah.ResponseStokDarah
import com.lorvotia.rsbhayangkara.model.response.screening_covid.ResponseKategoriScreeningCovid
import com.lorvotia.rsbhayangkara.model.response.screening_covid.ResponseListTujuanSwab
import com.lorvotia.rsbhayangkara.model.response.screening_covid.ResponsePertanyaanScreeningCovid
import com.lorvotia.rsbhayangkara.model.response.unit.ResponseUnit
import com.lorvotia.rsbhayangkara.model.response.user.ResponseUser
import com.lorvotia.rsbhayangkara.model.response.va.ResponseVa

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiClient {
    /**
     * Paths here have no leading slash, so each one is resolved against the base URL's path
     * instead of replacing it. That holds for every endpoint below.
     */
    @GET("ListingHome")
    fun homeInfo(): Flowable<Response<ResponseHome>>

    @GET("news")
    fun news(): Flowable<Response<ResponseNews>>

    /**
     * Reads news/list_three into the same ResponseNews model as news, so one handler can process
     * either reply.
     */
    @GET("news/list_three")
    fun newsHome(): Flowable<Response<ResponseNews>>

    /**
     * Sent as a PUT with a url-encoded body, and each map entry becomes one form field. The caller
     * must supply the exact field names the server reads.
     */
    @FormUrlEncoded
    @PUT("pengguna/updatepassword")
    fun updatepassword(@FieldMap param: Map<String, String>): Observable<Response<ResponseUser>>

    @FormUrlEncoded
    @PUT("pengguna/resetpassword")
    fun resetpassword(@FieldMap param: Map<String, String>): Observable<Response<ResponseUser>>

    /**
     * Posts to the same pengguna/daftar path as registerBaru, with the same form shape. The two
     * differ only in the reply model: ResponseUser here and ResponseBasic there.
     */
    @FormUrlEncoded
    @POST("pengguna/daftar")
    fun register(@FieldMap param: Map<String, String>): Observable<Response<ResponseUser>>


    @FormUrlEncoded
    @POST("pengguna/daftar")
    fun registerBaru(@FieldMap param: Map<String, String>): Observable<Response<ResponseBasic>>


    @FormUrlEncoded
    @POST("pengguna_baru/daftar")
    fun registerPenggunaBaru(@FieldMap param: Map<String, String>): Observable<Response<ResponseBasic>>


    /**
     * The pengguna path has four bindings: a GET by id here, a GET with a query map in
     * listPengguna, a form PUT in one profil overload and a multipart POST in the other.
     */
    @GET("pengguna")
    fun pengguna(@Query("id")id: String): Observable<Response<ResponseUser>>

    @FormUrlEncoded
    @PUT("pengguna")
    fun profil(@FieldMap param: Map<String, String>): Observable<Response<ResponseUser>>

    @Multipart
    @POST("pengguna")
    fun profil(@PartMap param: Map<String, @JvmSuppressWildcards RequestBody>, @Part foto:MultipartBody.Part?): Observable<Response<ResponseUser>>

    /**
     * Each map entry becomes a query parameter, and an empty map sends a bare GET on pengguna.
     */
    @GET("pengguna")
    fun listPengguna(@QueryMap param: Map<String,String>): Flowable<Response<ResponseListPengguna>>

    @GET("profile/pekerjaan")
    fun pekerjaan(): Flowable<Response<ResponsePekerjaan>>

    @GET("profile/pendidikan")
    fun pendidikan(): Flowable<Response<ResponsePendidikan>>

    @GET("profile/sukuras")
    fun sukuras(): Flowable<Response<ResponseSukuRas>>

    /**
     * The provinsi value is fixed inside the path string, so this overload cannot ask for any
     * other value. The String overload below searches kelurahan_v2 by name and returns an
     * Observable instead.
     */
    @GET("profile/kelurahan?provinsi=6")
    fun kelurahan(): Flowable<Response<ResponseKelurahan>>

    @GET("profile/kelurahan_v2")
    fun kelurahan(@Query("nama_kelurahan")nama: String): Observable<Response<ResponseKelurahan>>

    @GET("asuransi")
    fun asuransi(): Observable<Response<ResponseAsuransi>>

    /**
     * bpjs and bpjsList send the identical GET on bpjs/index with the same bpjs query. Only the
     * reply model differs, so pick the one whose fields the caller reads.
     */
    @GET("bpjs/index")
    fun bpjs(@Query("bpjs")id: String): Observable<Response<ResponseBpjsNew>>

    @GET("bpjs/index")
    fun bpjsList(@Query("bpjs")id: String): Observable<Response<ResponseBpjsList>>

    @GET("jadwaldokter")
    fun jadwalDokter(): Flowable<Response<ResponseJadwalDokter>>

    /**
     * Passing hari switches the request from jadwaldokter to the v2 path. Both overloads, and
     * jadwalDokterZoom, parse into ResponseJadwalDokter.
     */
    @GET("jadwaldokter/v2")
    fun jadwalDokter(@Query("hari")hari: String): Flowable<Response<ResponseJadwalDokter>>

    @GET("jadwaldokterzoom")
    fun jadwalDokterZoom(): Flowable<Response<ResponseJadwalDokter>>

    /**
     * Three methods are named appointment: with no argument it reads appointment, with a String id
     * it reads history/process_v2, and with a map it posts form fields to appointmentnew. The
     * argument type alone decides the verb, path and reply model.
     */
    @GET("appointment")
    fun appointment(): Observable<Response<ResponseListAppointment>>

    @GET("history/process_v2")
    fun appointment(@Query("id_pengguna")id: String): Observable<Response<ResponseListAppointment>>

    @GET("history/daftar")
    fun historyDaftar(@Query("id_pengguna")id: String): Observable<Response<ResponseListAppointment>>

    @GET("history/donecancel")
    fun donecancel(@Query("id_pengguna")id: String): Observable<Response<ResponseListAppointment>>


    @FormUrlEncoded
    @POST("appointmentnew")
    fun appointment(@FieldMap param: Map<String, String>): Observable<Response<ResponseAppointment>>

    /**
     * Posts form fields to appointmentnew/batal, whereas batal_appointment further down sends only
     * an id_pengguna query with a GET.
     */
    @FormUrlEncoded
    @POST("appointmentnew/batal")
    fun batalKunjungan(@FieldMap param: Map<String, String>): Observable<Response<ResponseBasic>>

    @GET("noappointment")
    fun noappointment(): Observable<Response<NoAppointment>>

    /**
     * Query filters come from the map as given, and Retrofit URL-encodes each key and value.
     */
    @GET("dokterbyunit")
    fun dokterbyunit(@QueryMap param: Map<String, String>): Flowable<Response<ResponseDokterUnit>>

    @FormUrlEncoded
    @POST("pengguna/daftar_slave")
    fun daftar_slave(@FieldMap param: Map<String, String>): Single<Response<ResponseUser>>

    @GET("pengguna/hapus")
    fun penggunaDelete(@Query("id_pengguna")id: String): Observable<Response<ResponseBasic>>

    /**
     * This form overload uses PUT, while the multipart overload below uses POST on the same path.
     */
    @FormUrlEncoded
    @PUT("pengguna/update_slave")
    fun profilSlave(@FieldMap param: Map<String, String>): Observable<Response<ResponseUser>>

    /**
     * Callers without a photo use the form-encoded overload instead.
     */
    @Multipart
    @POST("pengguna/update_slave")
    fun profilSlave(@PartMap param: Map<String, @JvmSuppressWildcards RequestBody>,@Part foto:MultipartBody.Part?): Observable<Response<ResponseUser>>

    @GET("bedrawatinap/bangsal")
    fun bedrawatinap(): Flowable<Response<ResponseKamarKosong>>

    /**
     * The bed lookup takes its filters as a query map, so callers pass only the keys they need. An
     * empty map sends the path with no query.
     */
    @GET("bedrawatinap/bed")
    fun bedrawatinapDetail(@QueryMap param: Map<String, String>): Flowable<Response<ResponseDetailKamarKosong>>

    @GET("fasilitas")
    fun fasilitasrawatinap(): Flowable<Response<ResponseFasilitas>>

    /**
     * Booking replies parse into ResponseBookKamar2, while historyBookingBed and cekBookingStatus
     * both parse into ResponseBookKamar, so the two models are not interchangeable in handlers.
     */
    @FormUrlEncoded
    @POST("Bookingkamar/booking")
    fun bookingbed(@FieldMap param: Map<String, String>): Observable<Response<ResponseBookKamar2>>

    @GET("Bookingkamar/list")
    fun historyBookingBed(@Query("nik") nik: String): Observable<Response<ResponseBookKamar>>

    @GET("Bookingkamar/cek_status_booking")
    fun cekBookingStatus(@Query("nik") nik: String): Observable<Response<ResponseBookKamar>>

    @FormUrlEncoded
    @POST("Emergency")
    fun emergency(@FieldMap param: Map<String, String>): Observable<Response<ResponseEmergency>>

    @FormUrlEncoded
    @POST("Homecare")
    fun homecare(@FieldMap param: Map<String, String>): Observable<Response<ResponseEmergency>>

    @GET("konsultasiOnline/cek_order")
    fun cekOrder(@Query("id_pengguna") id: String): Observable<Response<ResponseKonsultasiOnline>>

    /**
     * Credentials travel as url-encoded form fields in the request body, not in the query string.
     */
    @FormUrlEncoded
    @POST("login/index")
    fun login(@FieldMap param: Map<String, String>): Observable<Response<ResponseLogin>>

    @GET("login/logout")
    fun logout(@Query("id_pengguna") id: String): Observable<Response<ResponseBasic>>


    @GET("appointment/batal_appointment")
    fun batal_appointment(@Query("id_pengguna") id: String): Observable<Response<ResponseBasic>>

    @GET("unit")
    fun unit(): Observable<Response<ResponseUnit>>

    /**
     * Uses the same unit path as unit(), and passing an id only adds the id query. unitCovid also
     * parses into ResponseUnit.
     */
    @GET("unit")
    fun unit(@Query("id")id: String): Observable<Response<ResponseUnit>>

    @GET("unit/covid")
    fun unitCovid(): Observable<Response<ResponseUnit>>

    @GET("LiveAntrian")
    fun notifantrian(): Flowable<Response<ResponseLiveAntrian>>

    @FormUrlEncoded
    @PUT("pengguna/firebase")
    fun firebase(@FieldMap param: Map<String, String>): Observable<Response<ResponseFirebase>>

    /**
     * Text fields travel as RequestBody parts taken from the map, and a null foto is left out of
     * the multipart body.
     */
    @Multipart
    @POST("vaksinasi_covid/daftar")
    fun pengajuanVaksinasi(@PartMap param: Map<String,@JvmSuppressWildcards RequestBody>,
                           @Part foto:MultipartBody.Part?
    ): Observable<Response<ResponseVaksinasi>>

    @GET("vaksinasi_covid/list")
    fun historyVaksinasi(@Query("nik") nik: String): Observable<Response<ResponseHistoryVaksinasi>>

    @GET("vaksinasi_covid/list_pertanyaan")
    fun pertanyaanVaksinasi(): Observable<Response<ResponsePertanyaanVaksinasi>>

    /**
     * Declared with HashMap rather than Map, so a Kotlin caller cannot pass a mapOf(...) result
     * and must build a HashMap. gantiPembayaran below has the same restriction for its form
     * fields.
     */
    @GET("cek_pembayaran")
    fun cekPembayaran(@QueryMap param: HashMap<String,String>): Observable<Response<ResponseVa>>

    @GET("cek_pembayaran/appointment")
    fun cekAppointment(@Query("id_pasien") id: String): Observable<Response<ResponseBasic>>

    @FormUrlEncoded
    @PUT("cek_pembayaran/change_payment")
    fun gantiPembayaran(@FieldMap param: HashMap<String,String>): Observable<Response<ResponseBasic>>

    @GET("app_version")
    fun appVersion(): Flowable<Response<ResponseAppVersion>>

    /**
     * pasien and pasienPolisi search with caller-built query maps on two SearchPasienLama paths,
     * and each parses into its own model.
     */
    @GET("SearchPasienLama/index")
    fun pasien(@QueryMap param: Map<String,String>): Flowable<Response<ResponsePasien>>

    @GET("SearchPasienLama/polisi")
    fun pasienPolisi(@QueryMap param: Map<String,String>): Flowable<Response<ResponseSearchPasienPolisi>>

    /**
     * The Retrofit converter serializes the whole AssessmentCovid object as the request body, so
     * this call is neither form-encoded nor multipart. appointmentAPS works the same way.
     */
    @POST("covid/assessment")
    fun assessmentCovid(@Body body: AssessmentCovid): Flowable<Response<ResponseBasic>>

    @GET("screening_covid/list_kategori")
    fun kategoriScreeningCovid(): Observable<Response<ResponseKategoriScreeningCovid>>

    @GET("screening_covid/list_pertanyaan")
    fun pertanyaanScreeningCovid(): Observable<Response<ResponsePertanyaanScreeningCovid>>

    @GET("screening_covid/list_tujuan_pemeriksaan")
    fun listTujuanSwab(): Observable<Response<ResponseListTujuanSwab>>

    @FormUrlEncoded
    @POST("screening_covid/insert")
    fun saveScreeningCovid(@FieldMap param: Map<String,String>): Observable<Response<ResponseBasic>>

    /**
     * Shares the pengajuan_darah/v2 path with pengajuanDarah. This method is a GET with id_user
     * and the other is a multipart POST, and both parse into ResponsePlasma.
     */
    @GET("pengajuan_darah/v2")
    fun listPengajuanDarah(@Query("id_user") id: String): Observable<Response<ResponsePlasma>>

    /**
     * The Kotlin parameter names are not sent, because each MultipartBody.Part carries the
     * form-data name it was created with. Either image may be null and is then left out.
     */
    @Multipart
    @POST("pengajuan_darah/v2")
    fun pengajuanDarah(@PartMap param: Map<String,@JvmSuppressWildcards RequestBody>,
                             @Part foto_surat_pernyataan:MultipartBody.Part?,
                             @Part foto_ktp: MultipartBody.Part?
    ): Observable<Response<ResponsePlasma>>


    @Multipart
    @POST("pengajuan_darah/update")
    fun pengajuanDarahUpdate(@PartMap param: Map<String,@JvmSuppressWildcards RequestBody>,
                             @Part foto_surat_pernyataan:MultipartBody.Part?,
                             @Part foto_ktp: MultipartBody.Part?
    ): Observable<Response<ResponsePlasma>>

    @Multipart
    @POST("genose/upload_v2")
    fun genoseBayarUpload(@PartMap param: Map<String,@JvmSuppressWildcards RequestBody>,
                          @Part foto:MultipartBody.Part?
    ): Observable<Response<ResponseBasic>>

    @GET("genose/detail_genose")
    fun listVerifGenose(@Query("id_visit") id_pasien: String,
                        @Query("status_bayar") bayar: String): Observable<Response<ResponseGenose2>>

    /**
     * Here verif is sent as status_bayar, the same query name that listVerifGenose fills from its
     * bayar parameter.
     */
    @GET("genose/list_genose")
    fun listGenose(@Query("id_pasien") id_pasien: String,
                             @Query("status_bayar") verif: String
    ): Observable<Response<ResponseGenose>>


    @GET("pengajuan_darah/stok_darah")
    fun listStokDarah(): Flowable<Response<ResponseStokDarah>>


    @GET("covid/list_pertanyaan")
    fun listPertanyaanCovid(): Flowable<Response<ResponsePertanyaanCovid>>

    @GET("covid/history_assessment")
    fun listHistoryAssessmentCovid(@Query("id_pengguna")id: String): Flowable<Response<ResponseAssessmentHistory>>


    @GET("covid/cek_flag_covid")
    fun flagPopUpCovid(): Flowable<Response<ResponseFlagCovid>>

    @GET("appointment_aps/search_perusahaan")
    fun listPerusahaan(): Observable<Response<ResponsePerusahaanAPS>>

    @GET("appointment_aps/search_tarif")
    fun searchAPS(): Observable<Response<ResponseSearchAPS>>

    @GET("genose/kategori_keberangkatan")
    fun keberangkatanAPS(): Observable<Response<ResponseListString>>

    /**
     * Sends AppointmentAPS as a converter-serialized body, and the reply parses into
     * ResponseSaveAPS rather than the ResponseBasic used by assessmentCovid.
     */
    @POST("appointment_aps/v2")
    fun appointmentAPS(@Body param: AppointmentAPS): Observable<Response<ResponseSaveAPS>>

    /**
     * Parses into ResponsePekerjaan, the same model as pekerjaan, so one handler can read both
     * replies.
     */
    @GET("profile/agama")
    fun agama(): Flowable<Response<ResponsePekerjaan>>

    //KONSULTASI ONLINE

    @GET("call/call_aktif")
    fun callAktif(@Query("id_dokter") idDokter: String,
                  @Query("id_pengguna") id: String
    ): Flowable<Response<ResponseCallAktif>>

    /**
     * Sends only id_transaksi as a form field with PUT, and the reply is a Single carrying a
     * ResponseBasic.
     */
    @FormUrlEncoded
    @PUT("call/mulai")
    fun callMulai(@Field("id_transaksi")idTransaksi: String
    ): Single<Response<ResponseBasic>>

    /**
     * All three values travel as form fields, and noAntrean is sent as no_antrean.
     */
    @FormUrlEncoded
    @PUT("call/selesai")
    fun callSelesai(@Field("id_transaksi")idTransaksi: String,
                    @Field("id_dokter")idDokter: String,
                    @Field("no_antrean")noAntrean: String
    ): Single<Response<ResponseBasic>>

    /**
     * Sends id_transaksi to call/expire and parses the reply into ResponseBatalInvoice, not the
     * ResponseBasic that the other call PUTs use.
     */
    @FormUrlEncoded
    @PUT("call/expire")
    fun batalTransaksi(@Field("id_transaksi")idTransaksi: String
    ): Single<Response<ResponseBatalInvoice>>

    /**
     * Both history calls take id_pengguna and return a Flowable, but history_all and history_aktif
     * parse into separate models.
     */
    @GET("call/history_all")
    fun callHistoryAll(@Query("id_pengguna") id: String
    ): Flowable<Response<ResponseAllHistoryKonsultasi>>

    @GET("call/history_aktif")
    fun callHistoryAktif(@Query("id_pengguna") id: String
    ): Flowable<Response<ResponseHistoryAktif>>

    /**
     * Lists by user id, while detailPengantaranObat below is keyed by id_pengantaran instead.
     */
    @GET("KonsultasiOnline/history_pengantaran_obat")
    fun historyPengantaranObat(@Query("id_pengguna") id: String
    ): Flowable<Response<ResponseHistoryPengantaranObat>>

    @GET("KonsultasiOnline/detail_pengantaran_obat")
    fun detailPengantaranObat(@Query("id_pengantaran") idPengantaran: String
    ): Flowable<Response<ResponseDetailPengantaranObat>>

    /**
     * Every value is a String form field, coordinates and amounts included, so callers format
     * numbers before calling. Each Kotlin name maps to the snake_case field name in its
     * annotation.
     */
    @FormUrlEncoded
    @PUT("Call/update_biaya_antar")
    fun updateBiayaAntar(@Field("id_penjualan") id: String,
                         @Field("biaya_antar") biayaAntar: String,
                         @Field("alamat_tujuan") alamatTujuan: String,
                         @Field("tujuan_lat") tujuanLat: String,
                         @Field("tujuan_long") tujuanLong: String,
                         @Field("no_telp_tujuan") telpTujuan: String,
                         @Field("biaya_obat") biayaObat: String
    ): Single<Response<ResponseBasic>>

    /**
     * Sends only id_transaksi, with PUT, to call/end_meeting. This is separate from call/selesai,
     * which also needs id_dokter and no_antrean.
     */
    @FormUrlEncoded
    @PUT("call/end_meeting")
    fun endMeeting(@Field("id_transaksi") idTransaksi: String
    ): Single<Response<ResponseBasic>>

}
