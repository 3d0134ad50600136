/*
 * Wraps the list read from the FASILITAS_RI JSON key.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * Both the list and its entries may be null.
 */
data class RawatInapItem(

	@SerializedName("FASILITAS_RI")
	val fASILITASRI: List<FASILITASRIItem?>? = null
)
