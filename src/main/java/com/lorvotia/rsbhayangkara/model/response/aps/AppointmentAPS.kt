/*
 * Models an appointment record for Gson, gathering unit, doctor schedule, patient, payer and
 * payment details, with its billing lines nested as a list of APSSendItem under the billing key.
 * @SerializedName separates Kotlin names from JSON keys, so a Kotlin rename such as tglLahir for
 * tanggal_lahir is harmless only while the annotation string stays the same.
 */
package com.lorvotia.rsbhayangkara.model.response.aps

import com.google.gson.annotations.SerializedName

/**
 * Each property defaults to null, so a partial JSON object yields nulls for the missing keys;
 * jenisPembayaran is the one var, so it can be set after construction.
 */
data class AppointmentAPS(
    @SerializedName("id_unit")
    val idUnit: String? = null,

    @SerializedName("id_paramedis")
    val idParamedis: String? = null,

    @SerializedName("tgl_appointment")
    val tglAppointment: String? = null,

    @SerializedName("id_pengguna")
    val idPengguna: String? = null,

    @SerializedName("id_pasien")
    val idPasien: String? = null,

    @SerializedName("nama_pengguna")
    val namaPengguna: String? = null,

    @SerializedName("nama_unit")
    val namaUnit: String? = null,

    @SerializedName("tanggal_lahir")
    val tglLahir: String? = null,

    @SerializedName("cara_bayar")
    val caraBayar: String? = null,

    @SerializedName("no_bpjs_appointment")
    val noBpjs: String? = null,

    @SerializedName("id_asuransi")
    val idAsuransi: String? = null,

    @SerializedName("id_penduduk")
    val idPenduduk: String? = null,

    @SerializedName("id_kelurahan")
    val idKelurahan: String? = null,

    @SerializedName("id_jadwal_dokter")
    val idJadwalDokter: String? = null,

    @SerializedName("jam_appointment")
    val jamAppointment: String? = null,

    @SerializedName("billing")
    val listLayanan: List<APSSendItem>? = null,

    @SerializedName("keterangan")
    val keterangan: String? = null,

    @SerializedName("id_penjamin")
    val idPenjamin: String? = null,

    @SerializedName("status_pasien")
    val statusPasien: String? = null,

    @SerializedName("jenis_pembayaran")
    var jenisPembayaran: String? = null,

    @SerializedName("nama_perusahaan")
    val namaPerusahaan: String? = null,

    @SerializedName("nomor_pegawai")
    val noPegawai: String? = null,
)
