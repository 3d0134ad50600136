/*
 * Binds a KelurahanAdapter to a search dialog that fills its list from the server. The fragment's
 * vmMaster is queried when the search button is pressed, and its dataKelurahan and event LiveData
 * feed the results and status back in. Picking an entry stores its ID and NAMA on the
 * ProfileFragment and closes the dialog.
 */
package com.lorvotia.rsbhayangkara.view.fragments.profile

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.view.activities.add_user.adapter.KelurahanAdapter

internal class KelurahanPickerDialog(
    private val adapter: KelurahanAdapter,
    private val fragment: ProfileFragment
) : (View, AlertDialog) -> Unit {

    override fun invoke(v: View, dialog: AlertDialog) {
        v.findViewById<RecyclerView>(R.id.rvListDialogCari).adapter = adapter
        // removeObservers drops every observer this lifecycle owner holds on dataKelurahan, so
        // each opening leaves only the observer bound to the current adapter.
        fragment.vmMaster.dataKelurahan.removeObservers(fragment.viewLifecycleOwner)
        fragment.vmMaster.dataKelurahan.observe(fragment.viewLifecycleOwner, {
            // A null or empty result leaves whatever list the adapter already shows.
            if (!it.isNullOrEmpty())
                adapter.setData(it)
        })
        fragment.vmMaster.event.removeObservers(fragment.viewLifecycleOwner)
        fragment.vmMaster.event.observe(fragment.viewLifecycleOwner, {
            // While a request is loading, the old list is cleared so stale entries are not picked.
            if (it.isLoading) {
                fragment.toast("Mengambil data kelurahan")
                adapter.clear()
            }
            // isSuccess is compared with false, so a null value shows no error toast.
            if (it.isSuccess == false) fragment.toast(it.message!!)
        })
        v.findViewById<Button>(R.id.btnCariDialogCari).setOnClickListener {
            // Blank input never reaches vmMaster; a toast is shown instead.
            if (v.findViewById<EditText>(R.id.editCariDialogCari).text.isNotEmpty()) {
                fragment.vmMaster.kelurahan(
                    v.findViewById<EditText>(R.id.editCariDialogCari).text.toString()
                )
            } else
                fragment.toast("Nama Kelurahan tidak boleh kosong!")
        }
        // A null ID is stored as "0", as in the other pickers.
        adapter.clickEvent.subscribe {
            fragment.idKelurahan = it.ID ?: "0"
            fragment.view!!.findViewById<EditText>(R.id.editKelurahan).setText(it.NAMA)
            dialog.dismiss()
        }
    }
}
