/*
 * Dialog callback for a successful result. It shows a success icon and the message carried by the
 * given Events, with one close button.
 */
package com.lorvotia.rsbhayangkara.view.activities.appointment

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.view.View
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.Events

internal class SuccessDialog(
    private val events: Events,
    private val appointmentActivity: AppointmentActivity
): (AlertDialog, View) -> Unit {
    override fun invoke(dialog: AlertDialog, view: View) {
        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_success)
        view.findViewById<TextView>(R.id.textJudulDialog).text = "Sukses!"
        view.findViewById<TextView>(R.id.textIsiDialog).text = events.message
        view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
        // Closing dismisses the dialog and then finishes the activity, so after success the user
        // leaves this screen.
        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialog.dismiss()
            appointmentActivity.finish()
        }
        // The second button is hidden with GONE, leaving close as the only action.
        view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
    }
}
