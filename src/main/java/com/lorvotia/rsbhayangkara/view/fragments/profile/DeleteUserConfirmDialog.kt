/*
 * Fills the shared dialog layout to confirm removing one user and wires its two buttons. When
 * invoked with the dialog and its content view, it builds the message from user.nama. The yes
 * button closes the dialog and then passes user.id to the fragment's vm.hapus. The no button only
 * closes the dialog. The views must contain every id looked up below.
 */
package com.lorvotia.rsbhayangkara.view.fragments.profile

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.login.Login

internal class DeleteUserConfirmDialog(
    private val user: Login,
    private val profileFragment: ProfileFragment
) : Function2<AlertDialog, View, Unit> {

    override fun invoke(dialogs: AlertDialog, views: View) {
        //Atur icon, judul, dan isi dialog
        views.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
        views.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
        views.findViewById<TextView>(R.id.textIsiDialog).text =
            "Anda yakin ingin menghapus data pengguna ${user.nama}?"

        //Ubah tulisan tombol "iya"
        views.findViewById<Button>(R.id.btnYesDialog).text = "Ya"

        //Klik tombol "iya"
        views.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialogs.dismiss()
            // The null check on user.id picks the path. A non-null id goes to vm.hapus, so the !!
            // inside that branch cannot throw. A null id skips the call and shows a toast naming
            // user.nama instead.
            user.id.apply {
                if (this != null) {
                    profileFragment.vm.hapus(user.id!!)
                } else {
                    profileFragment.toast("Kesalahan dalam menghapus data ${user.nama}, mohon menghubungi Pihak RS")
                }
            }
        }

        //Ubah tulisan tombol "tidak"
        views.findViewById<Button>(R.id.btnNoDialog).text = "Tidak"

        //Klik tombol "tidak"
        views.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
            dialogs.dismiss()
        }
    }
}
