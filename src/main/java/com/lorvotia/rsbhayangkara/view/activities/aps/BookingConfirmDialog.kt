/*
 * Fills the shared confirmation dialog with the total to pay and, on confirmation, builds an
 * appointment request from the activity's state and form fields. The request is serialized with
 * Gson and stored through the activity's session preference before either path continues. A
 * booking that has a swab service goes on to the activity's swab-purpose step. Any other booking
 * opens the payment-choice screen through the activity's registered launcher. The activity's
 * isCovid flag is reset and recomputed on every confirmation, and the list of chosen services
 * travels inside the request.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.aps.AppointmentAPS
import com.lorvotia.rsbhayangkara.utils.Tools
import java.util.Locale

class BookingConfirmDialog(private val activity: APSActivity) :
    (AlertDialog, View) -> Unit {
    override fun invoke(dialog: AlertDialog, view: View) {
        view.findViewById<ImageView>(R.id.imgDialog)
            .setImageResource(R.drawable.ic_dialog_warning)
        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
        view.findViewById<TextView>(R.id.textIsiDialog).text =
            "Total Bayar: ${Tools.formatRupiah(activity.totalBayar)}\n\nIngin Melanjutkan?"
        view.findViewById<Button>(R.id.btnYesDialog).text = "Ya"
        // The dialog is dismissed before the work below, so it is already closed even if building
        // the request or launching the next screen fails.
        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialog.dismiss()
            // The flag is cleared first so that a value set by an earlier confirmation does not
            // carry over after the chosen services change.
            activity.isCovid = false

            // A booking is a swab one when any chosen service is a swab.
            activity.listAPSUp.indices.forEach { i ->
                if (activity.listAPSUp[i].layanan?.toLowerCase(Locale.getDefault())?.contains("swab") == true) activity.isCovid = true
            }

            // the two parameters after the "0" keep their default values
            val params = AppointmentAPS(
                activity.idUnit,
                activity.idDokter,
                activity.findViewById<EditText>(R.id.editTglAppointmentAPS).text.toString(),
                activity.idUser,
                activity.noRM,
                activity.namaUser,
                activity.findViewById<EditText>(R.id.editUnitAppointmentAPS).text.toString(),
                if(activity.tanggalLahir!="") activity.tanggalLahir else "",
                "0",
                idPenduduk = activity.dataUser.ID_PENDUDUK,
                idKelurahan = activity.dataUser.ID_KELURAHAN,
                idJadwalDokter = activity.idJadwalDokter,
                keterangan = "",
                listLayanan = activity.listAPSUp,
                statusPasien = activity.statusPasien,
                idPenjamin = "",
                namaPerusahaan = if (activity.findViewById<LinearLayout>(R.id.linearPerusahaanAPS).visibility == View.VISIBLE)
                    if(activity.findViewById<EditText>(R.id.editPerusahaanAPS).text.toString().toUpperCase(Locale.ROOT).contains("LAINNYA"))
                        activity.findViewById<EditText>(R.id.editNamaPTAPS).text.toString()
                    else activity.findViewById<EditText>(R.id.editPerusahaanAPS).text.toString() else "",
                noPegawai = if (activity.findViewById<LinearLayout>(R.id.linearPerusahaanAPS).visibility == View.VISIBLE)
                    activity.findViewById<EditText>(R.id.editNoPegawaiAPS).text.toString() else "",
            )
            Log.d("PARAM", params.toString())
            // Both branches store the same JSON; only the next step differs.
            if (activity.isCovid) {
                activity.tujuanSwab()
                activity.sessionPref.intent(
                    Gson().toJson(params)
                )
            } else {
                activity.sessionPref.intent(
                    Gson().toJson(params)
                )
                // The payment screen receives the total and the patient status as extras, and
                // changePayment is always false from this path.
                val intent =
                    Intent(activity, APSPilihPembayaranActivity::class.java)
                intent.putExtra("totalBayar", activity.totalBayar)
                intent.putExtra("statusPasien", activity.statusPasien)
                intent.putExtra("changePayment", false)
                // register must already be set by the activity, or the non-null assertion throws
                // here.
                activity.register!!.launch(intent)
            }

        }
        // Declining only closes the dialog; no request is built or stored.
        view.findViewById<Button>(R.id.btnNoDialog).text = "Tidak"
        view.findViewById<Button>(R.id.btnNoDialog)
            .setOnClickListener { dialog.dismiss() }
    }
}
