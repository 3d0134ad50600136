/*
 * Fills the shared dialog layout with a warning that the screening questions must be answered, and
 * leaves only a close button.
 */
package com.lorvotia.rsbhayangkara.view.activities.screening_covid

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.lorvotia.rsbhayangkara.R

internal class ScreeningCovidFormRequiredDialog(private val activity: ScreeningCovidActivity) :
    Function2<AlertDialog, View, Unit> {

    override fun invoke(dialog: AlertDialog, view: View) {
        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
        view.findViewById<TextView>(R.id.textIsiDialog).text = "Untuk melanjutkan Anda harus mengisi pertanyaan berikut ini"
        view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
        // Closing also makes the activity's save button visible again, so the user can submit
        // after completing the form.
        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialog.dismiss()
            activity.findViewById<Button>(R.id.btnSimpanScreeningCovid).visibility = View.VISIBLE
        }
        // The second button is hidden, so this notice offers a single action.
        view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
    }
}
