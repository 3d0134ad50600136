/*
 * Turns the shared two-button dialog into a one-button warning that shows the given message under
 * a fixed title, with the yes button relabelled to close it.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorvotia.rsbhayangkara.R

class RegisteredTwiceDialog(private val str: String) :
    (AlertDialog, View) -> Unit {
    override fun invoke(dialog: AlertDialog, view: View) {
        view.findViewById<ImageView>(R.id.imgDialog)
            .setImageResource(R.drawable.ic_dialog_warning)
        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
        view.findViewById<TextView>(R.id.textIsiDialog).text = str
        view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener { dialog.dismiss() }
        // The no button is hidden, so closing is the only action offered.
        view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
    }
}
