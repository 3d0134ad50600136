/*
 * Gson envelope for a patient reply: an optional list under "data", plus "message" text and a
 * "status" flag.
 */
package com.lorvotia.rsbhayangkara.model.response.pasien

import com.google.gson.annotations.SerializedName

data class ResponsePasien(
	@field:SerializedName("data")
	val data: List<PasienItem>? = null,
	@field:SerializedName("message")
	val message: String? = null,
	@field:SerializedName("status")
	val status: Boolean? = null,
)
