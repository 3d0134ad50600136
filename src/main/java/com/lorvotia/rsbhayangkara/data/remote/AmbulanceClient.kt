/*
 * Declares Retrofit calls for placing and cancelling an ambulance order by form post, and for
 * reading a customer's in-process or finished history by id. Each reply is wrapped in Response, so
 * HTTP error statuses arrive as items to check rather than as Rx errors.
 */
package com.lorvotia.rsbhayangkara.data.remote

import com.lorvotia.rsbhayangkara.model.response.ResponseBasic
import com.lorvotia.rsbhayangkara.model.response.ResponseHistoryAmbulance

import io.reactivex.Flowable
import io.reactivex.Single

import java.util.HashMap

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AmbulanceClient {
    /**
     * Every map entry becomes one url-encoded form field.
     */
    @FormUrlEncoded
    @POST("transaksi/order_customer")
    fun order_customer(@FieldMap param: HashMap<String,String>): Single<Response<ResponseBasic>>

    @FormUrlEncoded
    @POST("transaksi/batal_order_customer")
    fun batal_order_customer(@Field("no_order")id: String, @Field("alasan")alasan:String): Single<Response<ResponseBasic>>

    @GET("history/customer_onprocess")
    fun historyProccess(@Query("id_customer")id: String): Flowable<Response<ResponseHistoryAmbulance>>

    @GET("history/customer")
    fun historyDone(@Query("id_customer")id: String): Flowable<Response<ResponseHistoryAmbulance>>
}
