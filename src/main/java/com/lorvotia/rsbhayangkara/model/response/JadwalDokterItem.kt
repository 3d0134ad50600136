/*
 * Holds one schedule entry decoded by Gson, with each JSON key mapped through SerializedName, and
 * hand-written Parcelable support so it can be written to and read from a Parcel.
 */
package com.lorvotia.rsbhayangkara.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class JadwalDokterItem(
    @SerializedName("id_jadwal")
    val idJadwal: String? = null,
    @SerializedName("id_unit")
    val idUnit: String? = null,
    @SerializedName("poli")
    val poli: String? = null,
    @SerializedName("NAMA_DOKTER")
    val dokter: String? = null,
    @SerializedName("ID_DOKTER")
    val idDokter: String? = null,
    @SerializedName("jadwal_praktek")
    val jadwalPraktek: String? = null,
    @SerializedName("tanggal_praktik")
    val tanggalPraktik: String? = null,
    @SerializedName("kehadiran")
    val kehadiran: String? = null,
    @SerializedName("biaya")
    val biaya: String? = null
) : Parcelable {

    /**
     * Writes all nine fields as strings in constructor order. Nulls are written too, so a null
     * field reads back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        listOf(idJadwal, idUnit, poli, dokter, idDokter, jadwalPraktek, tanggalPraktik, kehadiran, biaya)
            .forEach { parcel.writeString(it) }
    }

    override fun describeContents(): Int = 0

    /**
     * Adding, removing or reordering a property must be mirrored in both writeToParcel and
     * createFromParcel, or every later field shifts by one.
     */
    companion object CREATOR : Parcelable.Creator<JadwalDokterItem> {
        // Reads back in the order writeToParcel wrote.
        override fun createFromParcel(parcel: Parcel) = JadwalDokterItem(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
        )

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<JadwalDokterItem?> = arrayOfNulls(size)
    }
}
