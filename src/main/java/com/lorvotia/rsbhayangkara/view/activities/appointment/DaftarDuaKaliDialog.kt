/*
 * Dialog callback that shows a warning icon, a fixed title and the message passed in, with a
 * single close button.
 */
package com.lorvotia.rsbhayangkara.view.activities.appointment

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.view.View
import com.lorvotia.rsbhayangkara.R

internal class DaftarDuaKaliDialog(private val message: String): (AlertDialog, View) -> Unit {
    override fun invoke(dialog: AlertDialog, view: View) {
        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
        view.findViewById<TextView>(R.id.textIsiDialog).text = message
        view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
        // Closing only dismisses the dialog and triggers nothing else in the activity.
        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialog.dismiss()
        }
        // GONE removes the second button and its layout space, unlike INVISIBLE, so the dialog
        // keeps one action.
        view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
    }
}
