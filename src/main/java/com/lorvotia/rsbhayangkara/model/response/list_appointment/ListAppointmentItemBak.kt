/*
 * Maps one appointment record from a JSON reply onto Kotlin properties through Gson, each bound to
 * its key by @SerializedName. Every field is a nullable String defaulting to null, so IDs, dates,
 * times and flags stay raw text with no parsing or checks.
 */
package com.lorvotia.rsbhayangkara.model.response.list_appointment

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each annotation's key exactly, mixed case included, so renaming a property is
 * harmless but changing an annotation string leaves that field null.
 */
data class ListAppointmentItemBak(
    @SerializedName("FLAG_PASIEN_BARU")
    val fLAGPASIENBARU: String? = null,
    @SerializedName("tgl_appointment")
    val tGLAPPOINTMENT: String? = null,
    @SerializedName("CREATED_AT")
    val cREATEDAT: String? = null,
    @SerializedName("USER_UPDATE")
    val uSERUPDATE: String? = null,
    @SerializedName("ID_PARAMEDIS")
    val iDPARAMEDIS: String? = null,
    @SerializedName("JAM_APPOINTMENT")
    val jAMAPPOINTMENT: String? = null,
    @SerializedName("no_appointment")
    val nOAPPOINTMENT: String? = null,
    @SerializedName("ID_PASIEN")
    val iDPASIEN: String? = null,
    @SerializedName("ID_REGISTRASI")
    val iDREGISTRASI: String? = null,
    @SerializedName("ID_UNIT")
    val iDUNIT: String? = null,
    @SerializedName("UPDATED_AT")
    val uPDATEDAT: String? = null,
    @SerializedName("ID")
    val iD: String? = null,
    @SerializedName("USER_INPUT")
    val uSERINPUT: String? = null,
    @SerializedName("nama_pengguna")
    val nAMA_PENGGUNA: String? = null,
    @SerializedName("nama_unit")
    val nAMA_UNIT: String? = null,
    @SerializedName("flag_sms")
    val flag_sms: String? = null,
    @SerializedName("flag_batal")
    val fLAG_BATAL: String? = null,
    @SerializedName("flag_registrasi")
    val fLAG_REGISTRASI: String? = null,
    @SerializedName("no_antrian")
    val NO_ANTRIAN: String? = null
)
