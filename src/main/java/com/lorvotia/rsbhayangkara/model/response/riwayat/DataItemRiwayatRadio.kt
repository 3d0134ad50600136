/*
 * One radiology history entry: examination name, date, doctor and GOLONGAN, plus two nested lists,
 * DETAIL_RADIOLOGI and DETAIL_FOTO_RADIOLOGI. Each list is null when its key is absent.
 */
package com.lorvotia.rsbhayangkara.model.response.riwayat

import com.google.gson.annotations.SerializedName

data class DataItemRiwayatRadio(
    @field:SerializedName("NAMA_PEMERIKSAAN")
    val NAMAPEMERIKSAAN: String? = null,
    @field:SerializedName("TGL_PEMERIKSAAN")
    val TGLPEMERIKSAAN: String? = null,
    @field:SerializedName("NAMA_DOKTER")
    val NAMADOKTER: String? = null,
    @field:SerializedName("GOLONGAN")
    val GOLONGAN: String? = null,
    @field:SerializedName("DETAIL_RADIOLOGI")
    val dETAILRADIOLOGI: List<DETAILRADIOLOGIItem>? = null,
    @field:SerializedName("DETAIL_FOTO_RADIOLOGI")
    val DETAILFOTORADIOLOGI: List<DETAILFOTORADIOLOGIItem>? = null
)
