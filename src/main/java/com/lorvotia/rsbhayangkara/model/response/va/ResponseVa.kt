/*
 * Wraps a JSON reply: a message, a Boolean status flag and one DataVa read from data.
 */
package com.lorvotia.rsbhayangkara.model.response.va

import com.google.gson.annotations.SerializedName

data class ResponseVa(

	@SerializedName("message")
	val message: String? = null,

	@SerializedName("status")
	val status: Boolean? = null,

	@SerializedName("data")
	val data: DataVa? = null
)
