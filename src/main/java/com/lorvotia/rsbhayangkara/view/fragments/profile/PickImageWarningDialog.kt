/*
 * Shows a size warning before image selection, and the dialog itself never reads or checks the
 * chosen file. Yes closes the dialog and opens the gallery picker. The picked image returns to the
 * fragment's onActivityResult, tagged with PICK_IMAGE_REQUEST, while Batal only closes the dialog.
 */
package com.lorvotia.rsbhayangkara.view.fragments.profile

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorvotia.rsbhayangkara.R

internal class PickImageWarningDialog(
    private val profileFragment: ProfileFragment
) : Function2<AlertDialog, View, Unit> {

    override fun invoke(dialogs: AlertDialog, views: View) {
        //Atur icon, judul, dan isi dialog
        views.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
        views.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
        views.findViewById<TextView>(R.id.textIsiDialog).text =
            "Pilih file dengan ukuran maksimal 600 KB!"

        //Ubah tulisan tombol "iya"
        views.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"

        //Klik tombol "iya"
        views.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialogs.dismiss()

            //Buka galeri untuk mengambil gambar
            val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // ACTION_PICK on the external images content URI lets the user choose one image.
            // Because the fragment starts the request, the result goes to that fragment, and the
            // request code lets its handler tell this result apart from others.
            profileFragment.startActivityForResult(pickPhoto, profileFragment.PICK_IMAGE_REQUEST)
        }

        //Ubah tulisan tombol "batal"
        views.findViewById<Button>(R.id.btnNoDialog).text = "Batal"

        //Klik cancel
        views.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
            dialogs.dismiss()
        }
    }
}
