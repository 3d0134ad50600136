/*
 * Fills a shared error dialog layout with an error icon, title and message, then wires its two
 * buttons, so the layout passed in must contain every id looked up here. The yes button closes the
 * dialog, shows the activity's loading indicator and asks its vm to fetch the tariff data again
 * through getDataAPS_2. The no button closes the dialog and finishes the activity.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorvotia.rsbhayangkara.R

/**
 * Implementing the function type lets an instance be passed wherever a (dialog, view) setup
 * callback is expected.
 */
class TariffErrorHandler (private val activity: APSActivity) : (AlertDialog, View) -> Unit {
    override fun invoke(dialog: AlertDialog, v: View) {
        val imgDialog : ImageView = v.findViewById(R.id.imgDialog)
        imgDialog.setImageResource(R.drawable.ic_dialog_error)

        val judulDialog : TextView = v.findViewById(R.id.textJudulDialog)
        judulDialog.text = "Gagal!"

        val isiDialog : TextView = v.findViewById(R.id.textIsiDialog)
        isiDialog.text = "Gagal mengambil data tarif\nUlangi?"

        val yesDialog : Button = v.findViewById(R.id.btnYesDialog)
        yesDialog.setOnClickListener {
            dialog.dismiss()
            // The loading indicator goes up before the request starts, so the screen stays busy
            // until the view model reports back.
            activity.showLoading("Mengambil data tarif...")
            activity.vm.getDataAPS_2()
        }
        val noDialog : Button = v.findViewById(R.id.btnNoDialog)
        noDialog.setOnClickListener {
            dialog.dismiss()
            activity.finish()
        }
    }
}
