/*
 * Holds one appointment record parsed by Gson from a JSON response. Each JSON key, whether
 * upper-case or snake_case, is bound to a camelCase property through the annotation on its backing
 * field. Every value is read as a nullable String, including ids, flags, dates and times, so
 * callers must parse and null-check them. A key missing from the JSON leaves its property null.
 */
package com.lorvotia.rsbhayangkara.model.response.list_appointment

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor
 * that Gson can call; a key absent from the JSON then keeps its null default. The string in each
 * annotation, not the property name, decides which key is matched, so properties such as va can be
 * renamed freely but the annotation strings must stay equal to the server's keys. As a data class,
 * equals, hashCode and copy cover every field.
 */
data class ListAppointmentItem(

    @field:SerializedName("ID_APPOINTMENT")
    val idAppointment: String? = null,

    @field:SerializedName("id_paramedis")
    val idParamedis: String? = null,

    @field:SerializedName("DOKTER")
    val dokter: String? = null,

    @field:SerializedName("JADWAL_DOKTER")
    val jadwalDokter: String? = null,

    @field:SerializedName("JENIS_PASIEN")
    val jenisPasien: String? = null,

    @field:SerializedName("JENIS_PEMBAYARAN")
    val jenisPembayaran: String? = null,

    @field:SerializedName("STATUS_PEMBAYARAN")
    val statusPembayaran: String? = null,

    @field:SerializedName("NO_VA")
    val va: String? = null,

    @field:SerializedName("URL_BARCODE")
    val urlBarcode: String? = null,

    @field:SerializedName("STATUS_VERIFIKASI")
    val statusVerifikasi: String? = null,

    @field:SerializedName("user_update")
    val userUpdate: String? = null,

    @field:SerializedName("NAMA_UNIT")
    val namaUnit: String? = null,

    @field:SerializedName("FLAG_REGISTRASI")
    val flagRegistrasi: String? = null,

    @field:SerializedName("FLAG_PEMBAYARAN")
    val flagPembayaran: String? = null,

    @field:SerializedName("TGL_APPOINTMENT")
    val tglAppointment: String? = null,

    @field:SerializedName("FLAG_BATAL")
    val flagBatal: String? = null,

    @field:SerializedName("created_at")
    val createdAt: String? = null,

    @field:SerializedName("id_asuransi")
    val idAsuransi: String? = null,

    @field:SerializedName("id_unit")
    val idUnit: String? = null,

    @field:SerializedName("id_registrasi")
    val idRegistrasi: String? = null,

    @field:SerializedName("FLAG_SMS")
    val flagSms: String? = null,

    @field:SerializedName("updated_at")
    val updatedAt: String? = null,

    @field:SerializedName("flag_pasien_baru")
    val flagPasienBaru: String? = null,

    @field:SerializedName("user_input")
    val userInput: String? = null,

    @field:SerializedName("id_pasien")
    val idPasien: String? = null,

    @field:SerializedName("jam_appointment")
    val jamAppointment: String? = null,

    @field:SerializedName("NAMA_PENGGUNA")
    val namaPengguna: String? = null,

    @field:SerializedName("NO_RM")
    val noRM: String? = null,

    @field:SerializedName("ID")
    val id: String? = null,

    @field:SerializedName("NO_ANTRIAN")
    val noAntrian: String? = null,

    @field:SerializedName("ID_PENGGUNA")
    val idPengguna: String? = null,

    @field:SerializedName("ID_VISIT")
    val idVisit: String? = null,

    @field:SerializedName("ID_BILLING")
    val idBilling: String? = null,

    @field:SerializedName("NO_APPOINTMENT")
    val noAppointment: String? = null
)
