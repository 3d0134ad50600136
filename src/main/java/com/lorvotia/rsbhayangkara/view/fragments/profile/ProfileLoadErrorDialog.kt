/*
 * Shown after loading the user's profile fails, this offers a retry or a way back. Retry shows a
 * loading message and calls vmUser.getData with a map holding the session user id under the key
 * "id". Kembali closes the dialog and triggers the activity's back press.
 */
package com.lorvotia.rsbhayangkara.view.fragments.profile

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorvotia.rsbhayangkara.R

internal class ProfileLoadErrorDialog(
    private val profileFragment: ProfileFragment
) : Function2<AlertDialog, View, Unit> {

    override fun invoke(dialogs: AlertDialog, views: View) {
        //Atur icon, judul, dan isi dialog
        views.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error)
        views.findViewById<TextView>(R.id.textJudulDialog).text = "Error!"
        views.findViewById<TextView>(R.id.textIsiDialog).text = "Gagal mengambil data pengguna"

        //Ubah tulisan tombol "iya"
        views.findViewById<Button>(R.id.btnYesDialog).text = "Ulangi"

        //Klik tombol "iya"
        views.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialogs.dismiss()
            profileFragment.apply {
                showLoading("Mengambil data pengguna...")

                val params = hashMapOf<String, String>()
                // The map ends up with exactly one entry, "id" mapped to the stored id. The !!
                // throws if the session holds none.
                params["id"] = sessionPref.idUser()!!
                vmUser.getData(params)
            }
        }

        //Ubah tulisan tombol "tidak"
        views.findViewById<Button>(R.id.btnNoDialog).text = "Kembali"

        //Klik tombol "tidak"
        views.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
            dialogs.dismiss()
            profileFragment.apply {
                // requireActivity() throws IllegalStateException when the fragment is detached, so
                // checking activity first keeps a late click from crashing.
                if (activity != null) {
                    requireActivity().onBackPressed()
                }
            }
        }
    }
}
