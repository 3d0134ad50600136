/*
 * Dialog callback for a failed user-data load. It shows an error icon and a retry question, and
 * its two buttons either repeat the loading sequence or close the activity. Button labels are not
 * set here.
 */
package com.lorvotia.rsbhayangkara.view.activities.appointment

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.view.View
import com.lorvotia.rsbhayangkara.R
import java.util.HashMap

internal class LoadErrorDialog(
    private val appointmentActivity: AppointmentActivity
): (AlertDialog, View) -> Unit {
    override fun invoke(dialog: AlertDialog, view: View) {
        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error)
        view.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
        view.findViewById<TextView>(R.id.textIsiDialog).text = "Gagal mengambil data pengguna!\nUlangi?"
        // Retry re-runs the activity's loading steps in order. It shows the loading indicator,
        // requests the user record by id, then asks for the unit list and the asuransi data again.
        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialog.dismiss()
            appointmentActivity.showLoading("Mengambil data pengguna...")
            val params = HashMap<String, String>()
            // The !! throws NullPointerException if sessionPref.idUser() returns null, so a retry
            // needs a stored user id.
            params["id"] = appointmentActivity.sessionPref.idUser()!!
            appointmentActivity.vmUser.getData(params)
            appointmentActivity.vm.getUnit()
            appointmentActivity.vm.asuransi()
        }
        view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
            // Declining ends the whole activity, not just the dialog.
            dialog.dismiss()
            appointmentActivity.finish()
        }
    }
}
