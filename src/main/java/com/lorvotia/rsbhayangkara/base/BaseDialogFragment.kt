/*
 * Gives bottom-sheet dialog fragments helpers like those of BaseActivity: toasts, navigation, a
 * vertical RecyclerView setup, a loading dialog and a yes/no dialog, all built from the host
 * context. onStart expands each sheet fully once it starts. sessionPref is lateinit and set only
 * by getSession, which needs the fragment attached to an activity.
 */
package com.lorvotia.rsbhayangkara.base

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.data.local.SessionPref

open class BaseDialogFragment: BottomSheetDialogFragment() {
    lateinit var sessionPref: SessionPref
    var pDialog: AlertDialog? = null

    fun toast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun goto_(classes: Any) {
        // The Intent is built from activity, so call this only while the fragment is attached.
        startActivity(Intent(activity, classes as Class<*>))
    }

    fun gotoUrl(url: String) {
        // Opens the URL with whatever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if none does.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun gotoWithClose(classes: Any) {
        startActivity(Intent(activity, classes as Class<*>))
        // The new activity starts first, then only this sheet is dismissed; the host activity
        // stays open.
        dismiss()
    }

    protected fun initRecycler(recycler: RecyclerView?) {
        val llm = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recycler!!.layoutManager = llm
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.setHasFixedSize(true)
    }

    fun showLoading(text: String) {
        println("eksekusi ++")
        val dialogBuilder = AlertDialog.Builder(requireContext())
        val inflater = layoutInflater
        val textLabel = inflater.inflate(R.layout.dialog_loading, null)
        val textLoading: TextView = textLabel.findViewById(R.id.textLoading)

        textLoading.text = text

        dialogBuilder.setView(textLabel)
        pDialog = dialogBuilder.create()
        // Not cancelable, and only the latest dialog is kept in pDialog.
        pDialog?.setCancelable(false)
        pDialog?.window?.setBackgroundDrawableResource(R.color.bgTransparent)
        pDialog?.show()
    }

    fun getSession() {
        sessionPref = SessionPref.instance(requireActivity())
    }

    override fun onStart() {
        super.onStart()
        // The fragment's view sits inside the sheet container, so BottomSheetBehavior is looked up
        // on that parent; requireView throws if onCreateView returned no view.
        val parentView = requireView().parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(parentView)
        // Forces full height instead of the default collapsed peek.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun dialogYesNo(isCancel: Boolean? = true, onShow: (alertDialog: AlertDialog, view: View) -> Unit) {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        val inflater = layoutInflater
        val textLabel = inflater.inflate(R.layout.dialog_yesno, null)

        dialogBuilder.setView(textLabel)
        val alertDialog = dialogBuilder.create()
        // A null isCancel is treated as true.
        alertDialog.setCancelable(isCancel ?: true)
        alertDialog.window?.setBackgroundDrawableResource(R.color.bgTransparent)
        alertDialog.show()
        onShow(alertDialog, textLabel)
    }

}
