/*
 * Holds one lab-history record that Gson fills from the JSON keys in the annotations, and lets
 * that record be passed between Android components as a Parcelable. writeToParcel writes every
 * field in constructor order, and createFromParcel reads them back by position in that same order.
 * Adding, removing or moving a field therefore needs the same change in both methods. The nested
 * detail list is written by each item's own writeToParcel and read back through
 * DETAILLABORATORIUMItem.CREATOR, so that class must also read exactly what it writes.
 */
package com.lorvotia.rsbhayangkara.model.response.riwayat

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so any key that is missing from the JSON leaves its property null.
 */
data class DataItemRiwayatLab(

    @field:SerializedName("URL_PDF")
    val urlPdf: String? = null,

    @field:SerializedName("DOKTER_PENGIRIM_LUAR")
    val dOKTERPENGIRIMLUAR: String? = null,

    @field:SerializedName("JENIS_DOKTER_PENGIRIM")
    val jENISDOKTERPENGIRIM: String? = null,

    @field:SerializedName("DETAIL_LABORATORIUM")
    val DETAILLABORATORIUM: List<DETAILLABORATORIUMItem>? = null,

    @field:SerializedName("STATUS_HASIL")
    val sTATUSHASIL: String? = null,

    @field:SerializedName("ID_PEGAWAI")
    val iDPEGAWAI: String? = null,

    @field:SerializedName("TGL_PEMERIKSAAN")
    val TGLPEMERIKSAAN: String? = null,

    @field:SerializedName("NO_POST")
    val nOPOST: String? = null,

    @field:SerializedName("KETERANGAN")
    val kETERANGAN: String? = null,

    @field:SerializedName("NAMA_PASIEN")
    val NAMAPASIEN: String? = null,

    @field:SerializedName("TANGGAL")
    val tANGGAL: String? = null,

    @field:SerializedName("ID_DOKTER_PENGIRIM")
    val iDDOKTERPENGIRIM: String? = null,

    @field:SerializedName("NAMA_DOKTER")
    val NAMADOKTER: String? = null,

    @field:SerializedName("NORM")
    val NORM: String? = null,

    @field:SerializedName("ID")
    val iD: String? = null,

    @field:SerializedName("STATUS_POST")
    val sTATUSPOST: String? = null,

    @field:SerializedName("ID_VISIT")
    val iDVISIT: String? = null
) : Parcelable {

    /**
     * writeString accepts null and readString returns it as null, so null strings survive the
     * round trip without extra markers.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(urlPdf)
        parcel.writeString(dOKTERPENGIRIMLUAR)
        parcel.writeString(jENISDOKTERPENGIRIM)
        // A 0/1 marker tells whether the list is present, followed by its size and items
        val detailList = DETAILLABORATORIUM
        if (detailList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(detailList.size)
            for (item in detailList) {
                // Items are written back to back with no separators, so each item's reader must
                // consume exactly the bytes its writer produced, or every later field shifts.
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(sTATUSHASIL)
        parcel.writeString(iDPEGAWAI)
        parcel.writeString(TGLPEMERIKSAAN)
        parcel.writeString(nOPOST)
        parcel.writeString(kETERANGAN)
        parcel.writeString(NAMAPASIEN)
        parcel.writeString(tANGGAL)
        parcel.writeString(iDDOKTERPENGIRIM)
        parcel.writeString(NAMADOKTER)
        parcel.writeString(NORM)
        parcel.writeString(iD)
        parcel.writeString(sTATUSPOST)
        parcel.writeString(iDVISIT)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataItemRiwayatLab> {
        override fun createFromParcel(parcel: Parcel): DataItemRiwayatLab {
            // Kotlin evaluates constructor arguments left to right, which makes these reads happen
            // in the order writeToParcel wrote the values.
            return DataItemRiwayatLab(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The size is read only after a marker of 1. A list of 3 items arrives as 1, 3
                    // and then three item records. An empty list arrives as 1, 0 and comes back as
                    // an empty list rather than null.
                    val size = parcel.readInt()
                    val list = ArrayList<DETAILLABORATORIUMItem>(size)
                    for (i in 0 until size) {
                        list.add(DETAILLABORATORIUMItem.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Gives the platform a null-filled array of this type when it unparcels arrays of records.
         */
        override fun newArray(size: Int): Array<DataItemRiwayatLab?> {
            return arrayOfNulls(size)
        }
    }
}
