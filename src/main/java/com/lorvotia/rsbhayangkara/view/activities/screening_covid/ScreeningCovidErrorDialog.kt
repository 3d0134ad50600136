/*
 * Fills a shared dialog layout to report a failed screening load, showing the error icon, the
 * message carried by the Events, a retry button and a back button.
 */
package com.lorvotia.rsbhayangkara.view.activities.screening_covid

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.Events

internal class ScreeningCovidErrorDialog(
    private val events: Events,
    private val activity: ScreeningCovidActivity
) :
    Function2<AlertDialog, View, Unit> {

    override fun invoke(dialog: AlertDialog, view: View) {
        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error)
        view.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
        // message may be null, and Kotlin's toString() on null gives the text "null" rather than
        // throwing.
        view.findViewById<TextView>(R.id.textIsiDialog).text = events.message.toString()
        view.findViewById<Button>(R.id.btnYesDialog).text = "Ulangi"
        // Retry dismisses the dialog first, then calls getData on the activity's view model again,
        // which posts a new starting event before the request.
        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialog.dismiss()
            activity.vm.getData()
        }
        view.findViewById<Button>(R.id.btnNoDialog).text = "Kembali"
        view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
            dialog.dismiss()
            activity.finish()
        }
    }

}
