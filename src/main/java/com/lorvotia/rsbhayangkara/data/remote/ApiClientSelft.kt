/*
 * Declares the Retrofit endpoints for profile, history, family and supporting-record data, each
 * returning an RxJava2 stream of retrofit2.Response so that callers read the HTTP status and body
 * themselves. Writes send form-encoded field maps or multipart part maps, and reads send a single
 * id or a map of query parameters. Paths are relative, so they resolve against the base URL of
 * whatever Retrofit instance creates this interface, and any auth headers come from that
 * instance's OkHttp client, not from here. Because results are wrapped in Response, a non-2xx
 * reply arrives as an emitted value, while network or parse failures still end the stream with an
 * error.
 */
package com.lorvotia.rsbhayangkara.data.remote

import com.lorvotia.rsbhayangkara.model.response.ResponseRadiolologiPolisi
import com.lorvotia.rsbhayangkara.model.response.ResponseRiwayatLaboratPolisi
import com.lorvotia.rsbhayangkara.model.response.ResponseRiwayatObatPolisi
import com.lorvotia.rsbhayangkara.model.response.login.ResponseLogin
import com.lorvotia.rsbhayangkara.model.response.riwayat.ResponseRiwayatLaboratorium
import com.lorvotia.rsbhayangkara.model.response.riwayat.ResponseRiwayatObat
import com.lorvotia.rsbhayangkara.model.response.riwayat.ResponseRiwayatRadiologi
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseGetProfile
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseListDataKeluarga
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseListDiagnosa
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseListPenunjang
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseRiwayat
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.ResponseAgama
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.ResponseJabatan
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.ResponsePosisiKeluarga

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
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

/**
 * Each method emits one Response and then completes, but Observable, Flowable and Single are
 * mixed, so callers must subscribe with the type that each method declares.
 */
interface ApiClientSelft {

    //akun

    @FormUrlEncoded
    @PUT("pengguna/update_profile")
    fun updatePengguna(@FieldMap param: Map<String, String>): Observable<Response<ResponseLogin>>

    /**
     * The whole param map is sent as form fields in the PUT body, and its keys become the field
     * names unchanged.
     */
    @FormUrlEncoded
    @PUT("pengguna/resetpassword")
    fun resetPassword(@FieldMap param: Map<String, String>): Observable<Response<ResponseLogin>>

    @FormUrlEncoded
    @PUT("pengguna/updatepassword")
    fun updatePassword(@FieldMap param: Map<String, String>): Observable<Response<ResponseLogin>>

    /**
     * The history and family writes return Flowable rather than the Observable used by the account
     * calls, though each still emits a single Response.
     */
    @FormUrlEncoded
    @POST("riwayat/insert")
    fun riwayatInsert(@FieldMap param: Map<String, String>): Flowable<Response<ResponseLogin>>

    @FormUrlEncoded
    @PUT("riwayat/update")
    fun riwayatUpdate(@FieldMap param: Map<String, String>): Flowable<Response<ResponseLogin>>

    @FormUrlEncoded
    @PUT("riwayat/hapus")
    fun hapusRiwayat(@FieldMap param: Map<String, String>): Flowable<Response<ResponseLogin>>

    @FormUrlEncoded
    @POST("keluarga/insert")
    fun insertDataKeluarga(@FieldMap param: Map<String, String>): Flowable<Response<ResponseLogin>>

    @FormUrlEncoded
    @PUT("keluarga/hapus")
    fun hapusKeluarga(@FieldMap param: Map<String, String>): Flowable<Response<ResponseLogin>>

    @FormUrlEncoded
    @PUT("keluarga/update")
    fun updateKeluarga(@FieldMap param: Map<String, String>): Flowable<Response<ResponseLogin>>

    //pengguna
    @GET("pengguna/profile")
    fun getprofile(@Query("id") id : String): Observable<Response<ResponseGetProfile>>

    //riwayat
    @GET("riwayat/diagnosa")
    fun riwayatDiagnosa(): Observable<Response<ResponseListDiagnosa>>

    //keluarga
    @GET("keluarga/posisi")
    fun getPosisi(): Observable<Response<ResponsePosisiKeluarga>>

    @GET("masterdata/agama")
    fun getAgama(): Observable<Response<ResponseAgama>>

    @GET("masterdata/jabatan")
    fun getJabatan(): Observable<Response<ResponseJabatan>>

    /**
     * Each map entry becomes one query parameter, so the caller chooses which filter keys reach
     * the server.
     */
    @GET("keluarga/list")
    fun listDataKeluarga(@QueryMap param: Map<String, String>): Observable<Response<ResponseListDataKeluarga>>

    @Multipart
    @POST("penunjang/update")
    fun updateRiwayatPenunjang(
        @PartMap param: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part foto: MultipartBody.Part?): Flowable<Response<ResponseListPenunjang>>

    /**
     * Posts to the same path as updateRiwayatPenunjang but never includes a photo part.
     */
    @Multipart
    @POST("penunjang/update")
    fun updateRiwayatPenunjangTanpaFoto(
        @PartMap param: Map<String, @JvmSuppressWildcards RequestBody>): Flowable<Response<ResponseListPenunjang>>

    /**
     * Unlike the two multipart updates on the same resource, this call sends plain form fields.
     */
    @FormUrlEncoded
    @PUT("penunjang/hapus")
    fun hapusPenunjang(@FieldMap param: Map<String, String>): Flowable<Response<ResponseListPenunjang>>


    /**
     * Returns Single, so the caller gets exactly one success or one error instead of a stream.
     */
    @Multipart
    @POST("penunjang/insert")
    fun tambahPenunjang(@PartMap param : Map<String, @JvmSuppressWildcards RequestBody>,
                        @Part foto: MultipartBody.Part?): Single<Response<ResponseListPenunjang>>

    @GET("penunjang/penunjang")
    fun listPenunjang(@QueryMap param : Map<String, String>): Observable<Response<ResponseListPenunjang>>

    /**
     * Each of the six record-history calls below pairs a plain path with a _polisi path. Each
     * takes the user id as the id_user query parameter and maps to its own response type.
     */
    @GET("laboratorium/riwayat")
    fun riwayatLab(@Query("id_user") id : String): Observable<Response<ResponseRiwayatLaboratorium>>

    @GET("laboratorium/riwayat_polisi")
    fun riwayatLaboratPolisi(@Query("id_user") id : String): Observable<Response<ResponseRiwayatLaboratPolisi>>

    @GET("obat/riwayat")
    fun riwayatObat(@Query("id_user") id : String): Observable<Response<ResponseRiwayatObat>>

    @GET("obat/riwayat_polisi")
    fun riwayatObatPolisi(@Query("id_user") id : String): Observable<Response<ResponseRiwayatObatPolisi>>

    @GET("radiologi/riwayat")
    fun riwayatRadioLogi(@Query("id_user") id : String): Observable<Response<ResponseRiwayatRadiologi>>

    @GET("radiologi/riwayat_polisi")
    fun riwayatRadiologiPolisi(@Query("id_user") id : String): Observable<Response<ResponseRadiolologiPolisi>>

    /**
     * Unlike the other list reads, this returns Flowable, and it takes its filters as a query map.
     */
    @GET("riwayat/riwayat")
    fun riwayat(@QueryMap param: Map<String, String>): Flowable<Response<ResponseRiwayat>>


}
