/*
 * Envelope listing KategoriScreening entries. Status, message and data all default to null when
 * their keys are absent.
 */
package com.lorvotia.rsbhayangkara.model.response.screening_covid

import com.google.gson.annotations.SerializedName

data class ResponseKategoriScreeningCovid(
    @SerializedName("data")
    val data: List<KategoriScreening>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
