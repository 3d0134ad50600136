package com.lorvotia.rsbhayangkara.model

import com.google.gson.annotations.SerializedName

data class DataItemPolisi(
    @SerializedName("ID_SUKU")
    val iDSUKU: String? = null,

    @SerializedName("NAMA")
    val nAMA: String? = null,

    @SerializedName("ID_AGAMA")
    val iDAGAMA: String? = null,

    @SerializedName("NO_TELP")
    val nOTELP: String? = null,

    @SerializedName("SEX")
    val sEX: String? = null,

    @SerializedName("NO_RM")
    val nORM: String? = null,

    @SerializedName("NAMA_PENDIDIKAN")
    val nAMAPENDIDIKAN: String? = null,

    @SerializedName("NAMA_PEKERJAAN")
    val nAMAPEKERJAAN: String? = null,

    @SerializedName("ALAMAT_JALAN")
    val aLAMATJALAN: String? = null,

    @SerializedName("ID_KELURAHAN")
    val iDKELURAHAN: String? = null,

    @SerializedName("STATUS_PERNIKAHAN")
    val sTATUSPERNIKAHAN: String? = null,

    @SerializedName("NAMA_KELURAHAN")
    val nAMAKELURAHAN: String? = null,

    @SerializedName("KESATUAN")
    val kESATUAN: String? = null,

    @SerializedName("NO_KTP")
    val nOKTP: String? = null,

    @SerializedName("NAMA_SUKU")
    val nAMASUKU: String? = null,

    @SerializedName("ID_PEKERJAAN")
    val iDPEKERJAAN: String? = null,

    @SerializedName("TANGGAL_LAHIR")
    val tANGGALLAHIR: String? = null,

    @SerializedName("NOMOR_ANGGOTA")
    val nOMORANGGOTA: String? = null,

    @SerializedName("NO_BPJS")
    val nOBPJS: Any? = null,

    @SerializedName("ID_PENGGUNA")
    val iDPENGGUNA: Any? = null,

    @SerializedName("ID_PENDUDUK")
    val iDPENDUDUK: String? = null,

    @SerializedName("ID_PENDIDIKAN_TERAKHIR")
    val iDPENDIDIKANTERAKHIR: String? = null,

    @SerializedName("PANGKAT")
    val pANGKAT: String? = null
)
