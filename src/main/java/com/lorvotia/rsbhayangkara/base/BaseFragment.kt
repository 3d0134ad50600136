/*
 * Base for ordinary fragments: launching activities with or without string extras, toasts and
 * snackbars, a toolbar tied to the host's back action, session access, and builders for loading,
 * yes/no and list-picker dialogs. The list dialogs inflate their layout, show it, set up its
 * RecyclerView as a vertical list and wire the cancel button to dismiss. They then hand the view
 * and dialog to the caller to fill. sessionPref is only usable after getSession.
 */
package com.lorvotia.rsbhayangkara.base

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.data.local.SessionPref

open class BaseFragment: Fragment() {

	lateinit var sessionPref: SessionPref
	val SUCCESS = "sukses"
	var pDialog: AlertDialog? = null

	fun toast(message: String) = Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()

	fun snack(view: View, message: String) = Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()

	fun goto_(classes: Any) {
		startActivity(Intent(activity, classes as Class<*>))
	}

	/**
	 * Finishes the host activity, not just this fragment, after starting the target.
	 */
	fun gotoWithClose(classes: Any) {
		goto_(classes)
		requireActivity().finish()
	}

	/**
	 * Pairs name[i] with value[i]: names ["id","mode"] and values ["7","x"] give extras id=7 and
	 * mode=x. value needs at least as many entries as name, otherwise indexing throws; surplus
	 * values are ignored.
	 */
	fun gotoWithParam(classes: Any, name: List<String>, value: List<String>) {
		val intent = Intent(activity, classes as Class<*>)
		name.forEachIndexed { index, s ->
			intent.putExtra(s, value[index])
		}
		startActivity(intent)
	}

	fun setToolbar(title: String) {
		view!!.findViewById<TextView>(R.id.textTitleActionbar).text = title
		view!!.findViewById<ImageButton>(R.id.btnBack).setOnClickListener { requireActivity().onBackPressed() }
	}

	/**
	 * Reads login state through the application context on each call, so it works without
	 * getSession having set sessionPref.
	 */
	fun isLogin(): Boolean = SessionPref.instance(requireActivity().applicationContext).isLogin()

	/**
	 * The recycler must be non-null; fixed size tells RecyclerView that adapter changes do not
	 * alter its own dimensions.
	 */
	protected fun initRecycler(recycler: RecyclerView?) {
		val llm = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
		recycler!!.layoutManager = llm
		recycler.itemAnimator = DefaultItemAnimator()
		recycler.setHasFixedSize(true)
	}

	fun getSession() {
		sessionPref = SessionPref.instance(requireActivity())
	}

	fun showLoading(text: String) {
		val builder = AlertDialog.Builder(requireContext())
		val layoutView = layoutInflater.inflate(R.layout.dialog_loading, null)
		layoutView.findViewById<TextView>(R.id.textLoading).text = text
		builder.setView(layoutView)
		// Overwrites any earlier pDialog reference, so only the latest loading dialog can be
		// dismissed through it.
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
		// A null isCancel means cancelable.
		dialog.setCancelable(isCancel ?: true)
		dialog.window?.setBackgroundDrawableResource(R.color.bgTransparent)
		dialog.show()

		onShow(dialog, layoutView)
	}

	/**
	 * Unlike dialogYesNo, the callback receives the view first and the dialog second.
	 */
	fun dialogList(title: String, onShow: (view: View, dialog: AlertDialog) -> Unit) {
		val builder = AlertDialog.Builder(requireActivity())
		val layoutView = layoutInflater.inflate(R.layout.dialog_pilih_default, null)
		layoutView.findViewById<TextView>(R.id.tvJudulDialogDefault).text = title
		builder.setView(layoutView)
		val dialog = builder.create()
		dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
		dialog.show()

		// The list is configured after show, but no adapter is set here; onShow must supply one.
		initRecycler(layoutView.findViewById(R.id.rvListDialog))
		layoutView.findViewById<Button>(R.id.btn_batal_dialog_default).setOnClickListener {
			dialog.dismiss()
		}

		onShow(layoutView, dialog)
	}

	/**
	 * Same flow as dialogList, using the dialog_pilih_cari layout and its own view ids.
	 */
	fun dialogListCari(title: String, onShow: (view: View, dialog: AlertDialog) -> Unit) {
		val builder = AlertDialog.Builder(requireActivity())
		val layoutView = layoutInflater.inflate(R.layout.dialog_pilih_cari, null)
		layoutView.findViewById<TextView>(R.id.tvJudulDialogCari).text = title
		builder.setView(layoutView)
		val dialog = builder.create()
		dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
		dialog.show()

		initRecycler(layoutView.findViewById(R.id.rvListDialogCari))
		layoutView.findViewById<Button>(R.id.btnBatalDialogCari).setOnClickListener {
			dialog.dismiss()
		}

		onShow(layoutView, dialog)
	}
}
