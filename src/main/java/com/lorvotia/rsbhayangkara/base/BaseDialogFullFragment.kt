/*
 * Base for full-screen dialog fragments, with helpers for launching activities, session lookup,
 * toasts, a non-cancelable loading dialog, a yes/no dialog and a toolbar whose back button closes
 * this dialog. Subclasses call getSession before reading sessionPref, and call setToolbar only
 * once the fragment's view exists.
 */
package com.lorvotia.rsbhayangkara.base

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.data.local.SessionPref

open class BaseDialogFullFragment: DialogFragment() {

	/**
	 * Set only by getSession; reading it earlier throws UninitializedPropertyAccessException.
	 */
	lateinit var sessionPref: SessionPref
	var pDialog: AlertDialog? = null

	protected fun initRecycler(recycler: RecyclerView?) {
		val llm = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
		recycler!!.layoutManager = llm
		recycler.itemAnimator = DefaultItemAnimator()
		recycler.setHasFixedSize(true)
	}

	/**
	 * The argument must be a Class, otherwise the cast throws ClassCastException.
	 */
	fun goto(classes: Any) {
		startActivity(Intent(activity, classes as Class<*>))
	}

	fun gotoWithClose(classes: Any) {
		goto(classes)
		dismiss()
	}

	fun getSession() {
		sessionPref = SessionPref.instance(requireActivity())
	}

	fun toast(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
	/**
	 * Each call builds a new dialog and overwrites pDialog, so only the most recent loading dialog
	 * stays reachable for dismissal.
	 */
	fun showLoading(text: String) {
		println("eksekusi ++")
		val builder = AlertDialog.Builder(requireContext())
		val layoutView = layoutInflater.inflate(R.layout.dialog_loading, null)
		layoutView.findViewById<TextView>(R.id.textLoading).text = text
		builder.setView(layoutView)
		pDialog = builder.create()
		pDialog!!.setCancelable(false)
		pDialog!!.window?.setBackgroundDrawableResource(R.color.bgTransparent)
		pDialog!!.show()
	}

	fun dialogYesNo(isCancel: Boolean?, onShow: (dialog: AlertDialog, view: View)-> Unit) {
		val builder = AlertDialog.Builder(requireContext())
		val layoutView = layoutInflater.inflate(R.layout.dialog_yesno, null)
		builder.setView(layoutView)
		val dialog = builder.create()
		// A null isCancel leaves the dialog cancelable.
		dialog.setCancelable(isCancel ?: true)
		dialog.window?.setBackgroundDrawableResource(R.color.bgTransparent)
		dialog.show()

		// Runs after show, so the caller can bind the buttons in the inflated layout and dismiss
		// the dialog itself.
		onShow(dialog, layoutView)
	}

	fun setToolbar(title: String) {
		// Needs the created view to contain these ids; the back button dismisses this dialog, not
		// the activity.
		view!!.findViewById<TextView>(R.id.textTitleActionbar).text = title
		view!!.findViewById<ImageButton>(R.id.btnBack).setOnClickListener { dismiss() }
	}
}
