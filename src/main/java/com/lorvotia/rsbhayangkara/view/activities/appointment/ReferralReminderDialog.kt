/*
 * Stateless object used as a dialog callback. It shows a warning icon and a fixed reminder text
 * with one button that only dismisses the dialog.
 */
package com.lorvotia.rsbhayangkara.view.activities.appointment

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.view.View
import com.lorvotia.rsbhayangkara.R

internal object ReferralReminderDialog: (AlertDialog, View) -> Unit {
    override fun invoke(dialog: AlertDialog, view: View) {
        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
        view.findViewById<TextView>(R.id.textIsiDialog).text = "Pastikan Sudah Memiliki Rujukan dari Faskes 1"
        view.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialog.dismiss()
        }
        // With the second button GONE, the reminder offers no way to decline. Because it holds no
        // state, the same instance can serve every dialog.
        view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
    }
}
