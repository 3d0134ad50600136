/*
 * Builds a Retrofit implementation of any interface from a caller-supplied OkHttp client and base
 * URL, parsing bodies with Gson and returning RxJava2 types.
 */
package com.lorvotia.rsbhayangkara.data.remote

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiService {

    /**
     * Each call makes a new Gson and a new Retrofit, so a caller that wants one shared instance
     * must keep the result.
     */
    fun <S> createService(serviceClass: Class<S>, okhttpClient: OkHttpClient, baseURl: String): S {

        val gson : Gson = GsonBuilder().create()

        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(local(baseURl))
            .client(okhttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        return retrofitBuilder.create(serviceClass)
    }
}
