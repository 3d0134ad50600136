/*
 * Sets the warning dialog's icon, title, message and two button labels. The confirm button closes
 * the dialog and starts a camera capture that writes to the file at the fragment's defPath,
 * reached through a FileProvider URI. The result comes back to the fragment under request code
 * fragment.CAMERA. The cancel button only closes the dialog.
 */
package com.lorvotia.rsbhayangkara.view.fragments.profile

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.lorvotia.rsbhayangkara.R
import java.io.File

/**
 * Fills the warning shown before the camera opens. Parameters come as dialog then view, the
 * reverse of the picker dialogs.
 */
internal class TakePhotoWarningDialog(
    private val fragment: ProfileFragment
) : Function2<AlertDialog, View, Unit> {

    override fun invoke(dialogs: AlertDialog, views: View) {
        views.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
        views.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
        views.findViewById<TextView>(R.id.textIsiDialog).text =
            "Untuk pengambilan foto dimohon tidak menggunakan resolusi tinggi dan memilih resolusi sedang atau rendah"
        views.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
        views.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
            dialogs.dismiss()
            // The dialog is dismissed before the camera activity starts, so it is gone when the
            // user returns.
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val fotoProfil = File(fragment.defPath)
            // Drop the previous photo before the camera writes a new one
            if (fotoProfil.exists()) {
                fotoProfil.delete()
                // The photo field is cleared only when an old file was deleted, so the form does
                // not keep naming a file that no longer exists.
                fragment.view!!.findViewById<EditText>(R.id.editFotoProfil).text.clear()
            }
            // With EXTRA_OUTPUT set, the camera app writes the full image to this URI. The
            // authority is the package name plus ".provider", so a package a.b yields
            // a.b.provider, and a FileProvider with that authority must cover defPath.
            intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(
                    fragment.requireContext(),
                    "${fragment.requireActivity().applicationContext.packageName}.provider",
                    fotoProfil
                )
            )
            // Launching from the fragment rather than the activity routes the result back to the
            // fragment's own result handling.
            fragment.startActivityForResult(intent, fragment.CAMERA)
        }
        views.findViewById<Button>(R.id.btnNoDialog).text = "Batal"
        views.findViewById<Button>(R.id.btnNoDialog).setOnClickListener { dialogs.dismiss() }
    }
}
