/*
 * Turns the shared dialog layout into a logout confirmation. Yes closes the dialog and sends the
 * session user id to the fragment's vm.logout, while no only closes it. The button labels are
 * never set here, so they keep whatever the layout provides.
 */
package com.lorvotia.rsbhayangkara.view.fragments.profile

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorvotia.rsbhayangkara.R

internal class LogoutConfirmDialog(
    private val profileFragment: ProfileFragment
) : Function2<AlertDialog, View, Unit> {
    override fun invoke(dialogs: AlertDialog, views: View) {
        //Atur icon, judul, dan isi dialog
        views.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
        views.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
        views.findViewById<TextView>(R.id.textIsiDialog).text = "Apakah Anda akan logout?"

        //Klik tombol "iya"
        views.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialogs.dismiss()

            //Lakukan proses logout
            profileFragment.apply {
                // Because of the !!, a null idUser() throws NullPointerException at the click, so
                // this path needs a session holding an id.
                vm.logout(sessionPref.idUser()!!)
            }
        }

        //Klik tombol "tidak"
        views.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
            dialogs.dismiss()
        }
    }
}
