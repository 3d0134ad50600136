/*
 * Gson model of a response envelope: a list of UnitItem under "data", plus "message" and "status",
 * each null when absent.
 */
package com.lorvotia.rsbhayangkara.model.response.unit

import com.google.gson.annotations.SerializedName

data class ResponseUnit(

	@field:SerializedName("data")
	val data: List<UnitItem>? = null,

	@field:SerializedName("message")
	val message: String? = null,

	@field:SerializedName("status")
	val status: Boolean? = null
)
