/*
 * Defines one GET that sends origin, destination and paymentType as query parameters and emits the
 * parsed reply inside a retrofit2.Response; the host and the headers come from the creating
 * client.
 */
package com.lorvotia.rsbhayangkara.data.remote

import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.ResponseGojek

import io.reactivex.Flowable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiGojekClient {

    @GET("calculate/price")
    fun price(
        @Query("origin") origin : String,
        @Query("destination") destination : String,
        @Query("paymentType") paymentType : String) : Flowable<Response<ResponseGojek>>

}
