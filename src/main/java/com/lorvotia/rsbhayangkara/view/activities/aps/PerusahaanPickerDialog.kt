/*
 * Sets up a searchable company picker inside a dialog. The adapter is attached to the dialog's
 * list, a picked entry is written into the activity's company field, and text typed in the search
 * box filters the adapter. Picking an entry that contains LAINNYA in any case reveals the
 * free-text company-name field, and any other pick hides it. Both cases clear that field. Both Rx
 * subscriptions last only while the dialog is open.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import java.util.Locale

class PerusahaanPickerDialog(
    private val mAdapters: PerusahaanAdapter,
    private val activity: APSActivity
) : (View, AlertDialog) -> Unit {
    override fun invoke(view: View, dialog: AlertDialog) {
        view.findViewById<RecyclerView>(R.id.rvListDialog).adapter = mAdapters
        val clickEvent = mAdapters.clickEvent
            .subscribe {
                activity.findViewById<EditText>(R.id.editPerusahaanAPS)
                    .setText(it)
                // The text is uppercased with the root locale so the check does not depend on the
                // device language.
                if (it.toUpperCase(Locale.ROOT).contains("LAINNYA")) {
                    activity.findViewById<TextView>(R.id.titlePTAps).visibility =
                        View.VISIBLE
                    activity.findViewById<EditText>(R.id.editNamaPTAPS).visibility =
                        View.VISIBLE
                    activity.findViewById<EditText>(R.id.editNamaPTAPS).text.clear()
                } else {
                    activity.findViewById<TextView>(R.id.titlePTAps).visibility =
                        View.GONE
                    activity.findViewById<EditText>(R.id.editNamaPTAPS).visibility =
                        View.GONE
                    activity.findViewById<EditText>(R.id.editNamaPTAPS).text.clear()
                }
                dialog.dismiss()
            }
        val textWatcher = RxTextView.textChanges(
            view.findViewById<EditText>(R.id.editCariDialogDefault)
        )
            .subscribe {
                // Each change to the search text reruns the adapter's filter, including the
                // initial value RxTextView emits on subscribe.
                mAdapters.filter.filter(it)
            }
        // Disposing on dismissal stops both subscriptions from touching the activity after the
        // dialog is gone.
        dialog.setOnDismissListener {
            clickEvent.dispose()
            textWatcher.dispose()
        }
        view.findViewById<Button>(R.id.btn_batal_dialog_default)
            .setOnClickListener {
                // Cancel disposes both subscriptions. A pick or any other dismissal disposes them
                // through the dismiss listener.
                dialog.dismiss()
                clickEvent.dispose()
                textWatcher.dispose()
            }
    }
}
