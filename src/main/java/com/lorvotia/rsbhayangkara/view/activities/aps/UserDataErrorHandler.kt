/*
 * Fills the same dialog layout as the tariff error, but for failed user data, so the same view ids
 * must exist. On retry it builds a parameter map holding the session's user id under "id" and
 * passes it to vmUser.getData, with the loading indicator shown first. On decline it closes the
 * dialog and finishes the activity.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorvotia.rsbhayangkara.R

class UserDataErrorHandler (private val activity: APSActivity) : (AlertDialog, View) -> Unit {
    override fun invoke(dialog: AlertDialog, v: View) {
        val imgDialog : ImageView = v.findViewById(R.id.imgDialog)
        imgDialog.setImageResource(R.drawable.ic_dialog_error)

        val judulDialog : TextView = v.findViewById(R.id.textJudulDialog)
        judulDialog.text = "Gagal!"

        val isiDialog : TextView = v.findViewById(R.id.textIsiDialog)
        isiDialog.text = "Gagal mengambil data pengguna!\nUlangi?"

        val yesDialog : Button = v.findViewById(R.id.btnYesDialog)
        yesDialog.setOnClickListener {
            dialog.dismiss()
            activity.showLoading("Mengambil data pengguna...")
            // A new map is built on each click, so every retry sends only the current id.
            val param : HashMap<String, String> = HashMap()
            // The id is read at click time; if idUser() returns null, the !! throws a
            // NullPointerException inside the click handler.
            param["id"] = activity.sessionPref.idUser()!!
            activity.vmUser.getData(param)
        }
        val noDialog : Button = v.findViewById(R.id.btnNoDialog)
        noDialog.setOnClickListener {
            dialog.dismiss()
            activity.finish()
        }
    }
}
