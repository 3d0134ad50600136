/*
 * Dialog callback that shows a warning icon and the message carried by the given Events. Its
 * single close button dismisses the dialog and finishes the activity.
 */
package com.lorvotia.rsbhayangkara.view.activities.appointment

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.view.View
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.Events

internal class WarningDialog(
    private val events: Events,
    private val appointmentActivity: AppointmentActivity
): (AlertDialog, View) -> Unit {
    override fun invoke(dialog: AlertDialog, view: View) {
        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
        view.findViewById<TextView>(R.id.textIsiDialog).text = events.message
        view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
        // Unlike the warning dialogs that only dismiss, this one also finishes the activity, so
        // the user cannot continue on this screen.
        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialog.dismiss()
            appointmentActivity.finish()
        }
        // The second button is hidden, so closing is the only way out.
        view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
    }
}
