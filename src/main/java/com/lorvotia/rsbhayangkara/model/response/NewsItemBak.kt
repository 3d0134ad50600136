/*
 * Holds the same news fields as NewsItem, but Gson reads them from lower-case JSON keys, so it
 * fits responses whose keys are lower-case.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every value, timestamps and ids included, stays a string, and a missing key yields null.
 */
data class NewsItemBak(
	@SerializedName("kategori")
	val kATEGORI: String? = null,

	@SerializedName("created_at")
	val cREATEDAT: String? = null,

	@SerializedName("berita")
	val bERITA: String? = null,

	@SerializedName("foto")
	val fOTO: String? = null,

	@SerializedName("judul")
	val jUDUL: String? = null,

	@SerializedName("updated_at")
	val uPDATEDAT: String? = null,

	@SerializedName("id_news")
	val id_news: String? = null,

	@SerializedName("id")
	val iD: String? = null
)
