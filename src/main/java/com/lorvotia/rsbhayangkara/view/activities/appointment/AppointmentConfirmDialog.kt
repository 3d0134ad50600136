/*
 * Fills a shared dialog layout as an (AlertDialog, View) callback. It shows a warning icon and a
 * yes/no question. Yes dismisses the dialog and hands the constructor's params to the activity's
 * vm.save, and no only dismisses it.
 */
package com.lorvotia.rsbhayangkara.view.activities.appointment

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.view.View
import com.lorvotia.rsbhayangkara.R
import java.util.HashMap

internal class AppointmentConfirmDialog(
    private val appointmentActivity: AppointmentActivity,
    private val params: HashMap<String, String>
): (AlertDialog, View) -> Unit {
    override fun invoke(dialog: AlertDialog, view: View) {
        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
        view.findViewById<TextView>(R.id.textIsiDialog).text = "Apakah Anda ingin mengajukan Pendaftaran Online?"
        view.findViewById<Button>(R.id.btnYesDialog).text = "Ya"
        // The params map goes to vm.save exactly as given. No field is added or checked here.
        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialog.dismiss()
            appointmentActivity.vm.save(params)
        }
        view.findViewById<Button>(R.id.btnNoDialog).text = "Tidak"
        view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
            dialog.dismiss()
        }
    }
}
