/*
 * Turns the shared dialog layout into a single-button notice that a chosen file exceeds 600 KB.
 */
package com.lorvotia.rsbhayangkara.view.fragments.profile

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorvotia.rsbhayangkara.R

/**
 * As a singleton object, one shared instance is reused everywhere, which invoke allows because it
 * stores nothing between calls.
 */
internal object FileTooLargeDialogB : Function2<AlertDialog, View, Unit> {
    override fun invoke(dialogs: AlertDialog, views: View) {
        //Atur icon, judul, dan isi dialog
        views.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
        views.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
        // The size limit appears only in this text, and no size is compared anywhere in this code.
        views.findViewById<TextView>(R.id.textIsiDialog).text =
            "Ukuran File terlalu besar!\nUkuran maksimal adalah 600 KB"

        //Ubah tulisan tombol "iya"
        views.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"

        //Klik tombol "iya"
        views.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            // Dismissing is the only action, and the hidden no button leaves this as the single
            // way out besides any default cancel behaviour.
            dialogs.dismiss()
        }

        //Hilangkan tombol "tidak"
        views.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
    }
}
