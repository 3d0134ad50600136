/*
 * Gson maps a JSON envelope of string data, message and status; a missing key stays null.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class ResponseListString(

	@SerializedName("data")
	val data: List<String>? = null,

	@SerializedName("message")
	val message: String? = null,

	@SerializedName("status")
	val status: Boolean? = null
)
