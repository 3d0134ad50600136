/*
 * Holds one appointment entry from a list-appointment JSON response, filled in by Gson. Each
 * @SerializedName annotation ties a snake_case JSON key to a camelCase Kotlin property. Every
 * property is a nullable String, so dates, times, flags and ids all arrive as raw text. Callers
 * must parse and null-check them.
 */
package com.lorvotia.rsbhayangkara.model.response.list_appointment

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that Gson can
 * use. Keys missing from the JSON then stay null. As a data class, equality and hashCode compare
 * all fields.
 */
data class ListAppointmentItemB (

    @SerializedName("id_paramedis")
    val idParamedis: String? = null,

    @SerializedName("user_update")
    val userUpdate: String? = null,

    @SerializedName("nama_unit")
    val namaUnit: String? = null,

    @SerializedName("flag_registrasi")
    val flagRegistrasi: String? = null,

    @SerializedName("flag_pembayaran")
    val flagPembayaran: String? = null,

    @SerializedName("tgl_appointment")
    val tglAppointment: String? = null,

    @SerializedName("flag_batal")
    val flagBatal: String? = null,

    @SerializedName("created_at")
    val createdAt: String? = null,

    @SerializedName("id_asuransi")
    val idAsuransi: String? = null,

    @SerializedName("id_unit")
    val idUnit: String? = null,

    @SerializedName("id_registrasi")
    val idRegistrasi: String? = null,

    @SerializedName("flag_sms")
    val flagSms: String? = null,

    @SerializedName("updated_at")
    val updatedAt: String? = null,

    @SerializedName("flag_pasien_baru")
    val flagPasienBaru: String? = null,

    @SerializedName("user_input")
    val userInput: String? = null,

    @SerializedName("id_pasien")
    val idPasien: String? = null,

    @SerializedName("jam_appointment")
    val jamAppointment: String? = null,

    @SerializedName("nama_pengguna")
    val namaPengguna: String? = null,

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("no_antrian")
    val noAntrian: String? = null,

    @SerializedName("id_pengguna")
    val idPengguna: String? = null,

    @SerializedName("no_appointment")
    val noAppointment: String? = null
)
