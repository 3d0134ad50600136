/*
 * Holds one news entry that Gson reads from JSON with upper-case keys such as JUDUL and BERITA,
 * except id_news, which stays lower-case.
 */
package com.lorvotia.rsbhayangkara.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable string that defaults to null, so a key missing from the JSON leaves
 * its field null.
 */
data class NewsItem(
	@SerializedName("KATEGORI")
	val kATEGORI: String? = null,

	@SerializedName("CREATED_AT")
	val CREATEDAT: String? = null,

	@SerializedName("BERITA")
	val BERITA: String? = null,

	@SerializedName("FOTO")
	val FOTO: String? = null,

	@SerializedName("JUDUL")
	val JUDUL: String? = null,

	@SerializedName("UPDATED_AT")
	val uPDATEDAT: String? = null,

	@SerializedName("id_news")
	val id_news: String? = null,

	@SerializedName("ID")
	val iD: String? = null
)
