/*
 * Holds a reply listing BookKamar entries alongside a message and a status flag.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * Status, message and data are all nullable, so each needs a check before use.
 */
data class ResponseBookKamar(

	@SerializedName("data")
	val data: List<BookKamar>? = null,

	@SerializedName("message")
	val message: String? = null,

	@SerializedName("status")
	val status: Boolean? = null
)
