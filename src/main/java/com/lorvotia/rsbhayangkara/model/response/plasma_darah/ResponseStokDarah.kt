/*
 * Gson decodes an envelope of a DataItemStokDarah list, message and status; null status means the
 * key was absent.
 */
package com.lorvotia.rsbhayangkara.model.response.plasma_darah

import com.google.gson.annotations.SerializedName

data class ResponseStokDarah(

	@SerializedName("data")
	val data: List<DataItemStokDarah>? = null,

	@SerializedName("message")
	val message: String? = null,

	@SerializedName("status")
	val status: Boolean? = null
)
