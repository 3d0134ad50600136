/*
 * A stateless callback that turns the shared dialog layout into a one-button warning about a file
 * larger than 600 KB.
 */
package com.lorvotia.rsbhayangkara.view.fragments.profile

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorvotia.rsbhayangkara.R

/**
 * As an object, one instance serves every caller, which works because invoke keeps no state
 * between calls.
 */
internal object FileTooLargeDialogA : Function2<AlertDialog, View, Unit> {
    override fun invoke(dialogs: AlertDialog, views: View) {
        //Atur icon, judul, dan isi dialog
        views.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
        views.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
        // The 600 KB limit exists only in this message text, and nothing here measures a file.
        views.findViewById<TextView>(R.id.textIsiDialog).text =
            "Ukuran File terlalu besar!\nUkuran maksimal adalah 600 KB"

        //Ubah tulisan tombol "iya"
        views.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"

        //Klik tombol "iya"
        views.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            // The yes button, relabelled to the text set above, only closes the dialog, and the no
            // button is hidden below.
            dialogs.dismiss()
        }

        //Hilangkan tombol "tidak"
        views.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
    }
}
