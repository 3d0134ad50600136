/*
 * Holds one user record as Gson reads it from a JSON response, with each property bound to its
 * snake_case key through @SerializedName. Every field is a nullable String, so a key that is
 * missing or null in the JSON leaves that property null.
 */
package com.lorvotia.rsbhayangkara.model.response.user

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor that Gson can
 * use. Values that look numeric, such as id, are still Strings here, so callers must parse and
 * null-check them themselves.
 */
data class Userx(
    @SerializedName("status_login")
    val statusLogin: String? = null,
    @SerializedName("parent_user")
    val parentUser: String? = null,
    @SerializedName("id_agama")
    val idAgama: String? = null,
    @SerializedName("id_firebase")
    val idFirebase: String? = null,
    @SerializedName("sex")
    val sex: String? = null,
    @SerializedName("alamat_jalan")
    val alamatJalan: String? = null,
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("nama")
    val nama: String? = null,
    @SerializedName("no_bpjs")
    val noBpjs: String? = null,
    @SerializedName("no_ktp")
    val noKtp: String? = null,
    @SerializedName("status_user")
    val statusUser: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("no_telp")
    val noTelp: String? = null,
    @SerializedName("no_rm")
    val noRm: String? = null,
    @SerializedName("id_penduduk")
    val idPenduduk: String? = null,
    @SerializedName("flag_lengkap")
    val flagLengkap: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("tanggal_lahir")
    val tanggalLahir: String? = null,
    @SerializedName("status_pernikahan")
    val statusPernikahan: String? = null,
    @SerializedName("username")
    val username: String? = null
)
