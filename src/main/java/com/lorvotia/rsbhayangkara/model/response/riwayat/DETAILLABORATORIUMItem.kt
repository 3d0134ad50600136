/*
 * One laboratory result row with six nullable strings, parsed by Gson and made Parcelable for
 * passing between Android components. writeToParcel and createFromParcel must agree on field
 * order, because a Parcel stores values by position, not by name.
 */
package com.lorvotia.rsbhayangkara.model.response.riwayat

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DETAILLABORATORIUMItem(
    @field:SerializedName("TGL_PEMERIKSAAN")
    val TGLPEMERIKSAAN: String? = null,
    @field:SerializedName("NAMA_LAYANAN")
    val NAMALAYANAN: String? = null,
    @field:SerializedName("HASIL")
    val HASIL: String? = null,
    @field:SerializedName("NILAI_NORMAL")
    val NILAINORMAL: String? = null,
    @field:SerializedName("SATUAN")
    val SATUAN: String? = null,
    @field:SerializedName("NAMA_PASIEN")
    val NAMAPASIEN: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the six strings in constructor order, and writeString accepts null, so absent
        // values survive the round trip. A new property must be added here and in createFromParcel
        // at the same position. Otherwise every later value shifts; for example, HASIL would be
        // read into NILAINORMAL.
        listOf(TGLPEMERIKSAAN, NAMALAYANAN, HASIL, NILAINORMAL, SATUAN, NAMAPASIEN).forEach { parcel.writeString(it) }
    }

    /**
     * Zero declares that the parcel contains no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion object CREATOR makes Kotlin emit a static CREATOR field on the class,
     * which is where Android looks for the factory.
     */
    companion object CREATOR : Parcelable.Creator<DETAILLABORATORIUMItem> {
        // Reads back in the order writeToParcel wrote.
        override fun createFromParcel(parcel: Parcel) = DETAILLABORATORIUMItem(
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString()
        )

        /**
         * Returns an array of nulls for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<DETAILLABORATORIUMItem?> = arrayOfNulls(size)
    }
}
