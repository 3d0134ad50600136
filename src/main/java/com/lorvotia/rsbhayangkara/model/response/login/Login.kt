/*
 * Holds the user record returned on login, with one nullable String per JSON key, which Gson fills
 * by matching the @SerializedName keys rather than the property names. Every constructor parameter
 * has a default, so Kotlin also emits a no-argument constructor that Gson can use, and any key
 * missing from the response leaves its property null.
 */
package com.lorvotia.rsbhayangkara.model.response.login

import com.google.gson.annotations.SerializedName

data class Login(
    @SerializedName("NAMA_KELURAHAN")
    val namaKelurahan: String? = null,
    @SerializedName("NAMA_AGAMA")
    val namaAgama: String? = null,
    @SerializedName("NAMA_PENDIDIKAN")
    val namaPendidikan: String? = null,
    @SerializedName("NAMA_PEKERJAAN")
    val namaPekerjaan: String? = null,
    @SerializedName("NAMA_SUKU")
    val namaSuku: String? = null,
    @SerializedName("NAMA_PROVINSI")
    val namaProvinsi: String? = null,
    @SerializedName("STATUS_USER")
    val statusUser: String? = null,
    @SerializedName("SEX")
    val sex: String? = null,
    @SerializedName("NO_RM")
    val noRm: String? = null,
    @SerializedName("EMAIL")
    val email: String? = null,
    @SerializedName("ID_KELURAHAN")
    val idKelurahan: String? = null,
    @SerializedName("NO_KTP")
    val noKtp: String? = null,
    @SerializedName("USERNAME")
    val username: String? = null,
    @SerializedName("FLAG_LENGKAP")
    val flagLengkap: String? = null,
    @SerializedName("FOTO_KTP")
    val foto: String? = null,
    @SerializedName("GOLONGAN_DARAH")
    val golonganDarah: String? = null,
    @SerializedName("PARENT_USER")
    val parentUser: String? = null,
    @SerializedName("ID")
    val id: String? = null,
    @SerializedName("FLAG_POLISI")
    val FLAG_POLISI: String? = null,
    @SerializedName("NO_BPJS")
    val noBpjs: String? = null,
    @SerializedName("ID_FIREBASE")
    val idFirebase: String? = null,
    @SerializedName("ID_SUKU")
    val idSuku: String? = null,
    @SerializedName("NAMA")
    val nama: String? = null,
    @SerializedName("ID_AGAMA")
    val idAgama: String? = null,
    @SerializedName("NO_TELP")
    val noTelp: String? = null,
    @SerializedName("STATUS_LOGIN")
    val statusLogin: String? = null,
    @SerializedName("ALAMAT_JALAN")
    val alamatJalan: String? = null,
    @SerializedName("STATUS_PERNIKAHAN")
    val statusPernikahan: String? = null,
    @SerializedName("ID_PROFESI")
    val idProfesi: String? = null,
    @SerializedName("ID_PEKERJAAN")
    val idPekerjaan: String? = null,
    @SerializedName("TANGGAL_LAHIR")
    val tanggalLahir: String? = null,
    @SerializedName("ID_PENDUDUK")
    val idPenduduk: String? = null,
    @SerializedName("ID_PROVINSI")
    val idProvinsi: String? = null,
    @SerializedName("PROVINSI")
    val provinsi: String? = null,
    @SerializedName("KODE_POS")
    val KPOS: String? = null,
    @SerializedName("ID_PENDIDIKAN")
    val idPendidikan: String? = null,
    @SerializedName("TOKEN")
    val token: String? = null
)
