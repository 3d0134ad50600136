/*
 * Holds an API reply with a status flag, a message and a list of DataItemAsuransi.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * The data list may be null, but its entries are declared non-null.
 */
data class ResponseAsuransi(

	@SerializedName("data")
	val data: List<DataItemAsuransi>? = null,

	@SerializedName("message")
	val message: String? = null,

	@SerializedName("status")
	val status: Boolean? = null
)
