/*
 * Builds the confirmation dialog shown before payment. It states the total in rupiah. Choosing yes
 * opens the payment-choice screen with the total, the patient status and the screening answers,
 * then stores the activity's saveData in the session preferences.
 */
package com.lorvotia.rsbhayangkara.view.activities.screening_covid

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.activities.aps.APSPilihPembayaranActivity

import java.io.Serializable

internal class ScreeningCovidPostDialogContent(val total: Int, val activity: ScreeningCovidActivity, private val statusPasien: String?) :
    Function2<AlertDialog, View, Unit> {

    override fun invoke(dialog: AlertDialog, view: View) {
        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
        // The total is formatted by Tools.formatRupiah, followed by a blank line and a question
        // asking whether to continue.
        view.findViewById<TextView>(R.id.textIsiDialog).text =
            "Total Bayar: " + Tools.formatRupiah(total) + "\n\nIngin Melanjutkan?"
        view.findViewById<Button>(R.id.btnYesDialog).text = "Ya"
        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialog.dismiss()
            val intent = Intent(activity, APSPilihPembayaranActivity::class.java)
            intent.putExtra("totalBayar", total)
            intent.putExtra("statusPasien", statusPasien)
            // The fixed extras screening = "Y" and changePayment = false go with every launch from
            // this dialog.
            intent.putExtra("screening", "Y")
            // params is cast to Serializable here, so a runtime type that is not Serializable
            // throws ClassCastException when the button is tapped.
            intent.putExtra("screeningValue", activity.params  as Serializable)
            intent.putExtra("changePayment", false)
            // request code for the payment selection screen
            activity.startActivityForResult(intent, 1234)
            // saveData is turned into JSON with Gson and given to sessionPref.intent after the
            // launch request.
            activity.sessionPref.intent(Gson().toJson(activity.saveData))
        }
        view.findViewById<Button>(R.id.btnNoDialog).text = "Tidak"
        view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
            // Choosing no only dismisses the dialog and leaves the form as it was.
            dialog.dismiss()
        }
    }
}
