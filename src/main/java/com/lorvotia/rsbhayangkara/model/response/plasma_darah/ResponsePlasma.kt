/*
 * Gson decodes an envelope holding a DataItemPlasma list; as a plain class it lacks data-class
 * equals and copy.
 */
package com.lorvotia.rsbhayangkara.model.response.plasma_darah

import com.google.gson.annotations.SerializedName

class ResponsePlasma(

	@SerializedName("data")
	val data: List<DataItemPlasma>? = null,

	@SerializedName("message")
	val message: String? = null,

	@SerializedName("status")
	val status: Boolean? = null
)
