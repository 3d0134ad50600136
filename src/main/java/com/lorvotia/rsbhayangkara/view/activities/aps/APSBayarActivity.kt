/*
 * Lets the user pick one of their registered users from a searchable dialog, then lists that
 * user's Genose entries fetched with the flag "N". Tapping an entry opens the upload screen.
 * onCreate requests the user list, and vmHandle wires observers that turn that list into the
 * picker dialog. Picking a user sets noRM and calls vm.getGenose. dataGenose then fills the
 * adapter, while event2 drives the loading dialog and the heading above the list. noRM is the
 * shared state: it stays "" until a user is chosen, and pull-to-refresh and onResume load nothing
 * while it is empty.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.view.activities.appointment.ListPenggunaAdapter
import com.lorvotia.rsbhayangkara.view.view_model.ListPenggunaViewModel

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_aps_bayar.*
import kotlinx.android.synthetic.main.dialog_pilih_pasien.view.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class APSBayarActivity : BaseActivity() {
    private val mAdapter = GenoseAdapter()
    private val vm: APSViewModel by viewModel()
    private val vmUser: ListPenggunaViewModel by viewModel()
    /**
     * Assigned at the end of onCreate and disposed in onDestroy, so onDestroy assumes onCreate got
     * that far.
     */
    private lateinit var click: Disposable
    /**
     * A picked user whose noRm is null gets "0", which is not empty, so refresh and onResume still
     * send requests for it.
     */
    private var noRM: String = ""
    private var namaPengguna: String = ""
    private var tglLahir: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aps_bayar)
        setToolbar("Konfirmasi Pembayaran")
        btnOption.visibility = View.VISIBLE
        btnOption.setOnClickListener {
            goto(HistoryAPSActivity::class.java)
        }
        getSession()
        initRecycler(recyclerAPSBayar)
        recyclerAPSBayar.adapter = mAdapter
        vmHandle()
        // The `!!` throws if the session holds no user id, before any observer can react.
        vmUser.getData(hashMapOf(Pair("id", sessionPref.idUser()!!)))

        swipeAPSBayar.setOnRefreshListener {
            // The swipe spinner is hidden at once; progress is shown by the loading dialog that
            // event2 opens instead.
            swipeAPSBayar.isRefreshing = false
            if (noRM != "") {
                vm.getGenose(noRM, "N")
            } else {
                toast("Pilih Pengguna terlebih dahulu")
            }
        }

        // Only entries with an idGenose are forwarded; the others just show a toast.
        click = mAdapter.clickEvent.subscribe { data ->
            if (data.idGenose != null) {
                // Keys and values are parallel lists, so their order must match: the entry as
                // JSON, then the name, then noRM.
                gotoWithParam(
                    APSUploadActivity::class.java, listOf("data", "nama", "noRM"),
                    listOf(Gson().toJson(data), namaPengguna, noRM)
                )
            } else {
                toast("Kesalahan pada ID PEMERIKSAAN")

            }
        }

    }



    private fun vmHandle() {
        // The click listener is installed again on each emission, replacing the previous one, so
        // the dialog always uses the latest user list; the field stays disabled until the first
        // non-null list arrives.
        vmUser.dataUser.observe(this, { data ->
            if (data != null) {
                editPenggunaAppointmentAPS.isEnabled = true
                editPenggunaAppointmentAPS.setOnClickListener {
                    val v1 = AlertDialog.Builder(this)
                    val v2 = layoutInflater.inflate(R.layout.dialog_pilih_pasien, null)
                    v2.tvJudulDialogDefault1.text = "Pilih Nama Pengguna"
                    v1.setView(v2)
                    val dialog1 = v1.create()
                    dialog1.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
                    dialog1.show()

                    initRecycler(v2.rvListDialog1)
                    val mAdapName = ListPenggunaAdapter(false)
                    v2.rvListDialog1.adapter = mAdapName
                    mAdapName.setData(data.toMutableList())

                    // Fields fall back to "-" for name and birth date and to "0" for noRM, then
                    // the entries for that user are requested immediately.
                    val clickName = mAdapName.clickEvent.subscribe {
                        namaPengguna = it.nama ?: "-"
                        tglLahir = it.tanggalLahir ?: "-"
                        noRM = it.noRm ?: "0"

                        editPenggunaAppointmentAPS.setText("$namaPengguna")
                        vm.getGenose(noRM, "N")

                        dialog1.dismiss()
                    }
                    // Every change in the search box, including the initial empty text, re-runs
                    // the adapter's filter.
                    val cari = RxTextView.textChanges(v2.editCariDialogDefault1).subscribe {
                        mAdapName.filter.filter(it)
                    }

                    // Cancelling closes the dialog and ends both the selection and search
                    // subscriptions.
                    v2.btn_batal_dialog_default1.setOnClickListener {
                        dialog1.dismiss()
                        clickName.dispose()
                        cari.dispose()
                    }
                }
            }
        })

        vmUser.eventUser.observe(this, {
            it?.let { ev ->
                if (ev.isLoading)
                    showLoading("Mengambil data pengguna")
                else
                    pDialog?.dismiss()
                ev.isSuccess?.let { ok ->
                    if (!ok) {
                        ev.message?.let {
                            // The error dialog shows only when a message is present; Yes repeats
                            // the same user request, and No closes the screen.
                            dialogYesNo(false) { dialog, view ->
                                view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error)
                                view.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
                                view.findViewById<TextView>(R.id.textIsiDialog).text = "Gagal mengambil data pengguna!\nUlangi?"
                                view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener { btn ->
                                    dialog.dismiss()
                                    showLoading("Mengambil data pengguna...")
                                    vmUser.getData(hashMapOf(Pair("id", sessionPref.idUser()!!)))
                                }
                                view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                                    dialog.dismiss()
                                    finish()
                                }
                            }
                        }
                    }
                }
            }
        })

        // Null emissions are ignored, so they leave the current list as it is.
        vm.dataGenose.observe(this, {
            it?.let { data ->
                if (data.isNotEmpty()) {
                    // An empty result clears the previous entries, as does a failed request.
                    mAdapter.setData(data.toMutableList())
                } else {
                    mAdapter.clear()
                }
            }
        })
        vm.event2.observe(this, {
            // Any loading dialog still showing is closed first, so each event starts with none
            // visible.
            if (pDialog != null) {
                if (pDialog?.isShowing!!)
                    pDialog?.dismiss()
            }
            it?.let { ev ->
                if (ev.isLoading)
                    showLoading("Mengambil Data Genose")
                else
                    pDialog!!.dismiss()
                ev.isSuccess?.let { ok ->
                    if (!ok) {
                        ev.message?.let { msg ->
                            toast(msg)
                        }
                        // On failure the heading is hidden and the list emptied, so stale entries
                        // for another user do not remain.
                        textPemeriksaanAPSBayar.visibility = View.GONE
                        mAdapter.clear()
                    } else {
                        textPemeriksaanAPSBayar.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Reloads whenever the screen returns to the foreground, such as after the upload screen
     * closes, but only once a user has been chosen.
     */
    override fun onResume() {
        super.onResume()
        if (noRM != "") {
            vm.getGenose(noRM, "N")
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        click.dispose()

    }
}
