/*
 * Gson maps the ID and ID_FIREBASE keys of a JSON record onto two nullable Strings.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

data class DataItemFirebase(

	@SerializedName("ID")
	val iD: String? = null,

	@SerializedName("ID_FIREBASE")
	val iDFIREBASE: String? = null
)
