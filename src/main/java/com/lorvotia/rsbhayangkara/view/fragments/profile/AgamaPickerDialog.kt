/*
 * Binds an AgamaAdapter to a list dialog whose view is passed in. Tapping an entry stores its ID
 * on the ProfileFragment, writes its NAMA into editAgama and closes the dialog. Typing in the
 * search box filters the adapter's list locally.
 */
package com.lorvotia.rsbhayangkara.view.fragments.profile

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.view.activities.add_user.adapter.AgamaAdapter

internal class AgamaPickerDialog(
    private val adapter: AgamaAdapter,
    private val fragment: ProfileFragment
) : (View, AlertDialog) -> Unit {

    override fun invoke(v: View, dialog: AlertDialog) {
        v.findViewById<RecyclerView>(R.id.rvListDialog).adapter = adapter
        adapter.clickEvent.subscribe {
            // A null ID falls back to the string "0", so idAgama is never null after a pick.
            fragment.idAgama = it.ID ?: "0"
            fragment.view!!.findViewById<EditText>(R.id.editAgama).setText(it.NAMA)
            dialog.dismiss()
        }
        RxTextView.textChanges(v.findViewById<EditText>(R.id.editCariDialogDefault))
            .subscribe { adapter.filter.filter(it) }
    }
}
