/*
 * Shows a chosen patient's Genose payment history. On create it asks ListPenggunaViewModel for the
 * patients linked to the session user, and once they arrive the patient field opens a searchable
 * picker dialog. Picking a patient stores the name, birth date and record number, then asks
 * APSViewModel for that record's Genose list with "Y". The results fill GenoseAdapter, and tapping
 * a row that has an ID opens APSUploadActivity. noRM is the shared state that decides whether
 * swipe-refresh and onResume reload.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.view.activities.appointment.ListPenggunaAdapter
import com.lorvotia.rsbhayangkara.view.view_model.ListPenggunaViewModel
import kotlinx.android.synthetic.main.activity_aps_bayar.*
import kotlinx.android.synthetic.main.dialog_pilih_pasien.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class HistoryAPSActivity: BaseActivity() {

    /**
     * Created once and kept for the activity's lifetime; the dataGenose observer replaces or
     * clears its rows.
     */
    private val mAdapter:GenoseAdapter = GenoseAdapter()
    private val vm: APSViewModel by viewModel()
    internal val vmUser: ListPenggunaViewModel by viewModel()

    /**
     * Stays empty until a patient is picked, and the reload paths compare it against "" to decide
     * whether to query.
     */
    private var noRM:String = ""
    private var namaPengguna:String = ""
    private var tglLahir:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aps_bayar)

        setToolbar("Riwayat Pembayaran")
        getSession()

        initRecycler(recyclerAPSBayar)
        recyclerAPSBayar.adapter = mAdapter
        // The observers are registered before the first user request below is issued.
        vmHandle()

        val param = HashMap<String, String>()
        // The !! throws if the session holds no user id.
        param["id"] = sessionPref.idUser()!!

        vmUser.getData(param)

        swipeAPSBayar.setOnRefreshListener {
            // The swipe spinner is stopped at once, and progress is shown through the event2
            // loading dialog instead.
            swipeAPSBayar.isRefreshing = false
            if (noRM != ""){
                vm.getGenose(noRM, "Y")
            } else toast("Pilih Pengguna terlebih dahulu")
        }

        mAdapter.clickEvent.subscribe { data ->
            if (data.idGenose != null) {
                // Keys and values are matched by position, so the row goes as Gson JSON under
                // "data", with the name and record number beside it.
                gotoWithParam(APSUploadActivity::class.java, listOf("data", "nama", "noRM"), listOf(Gson().toJson(data),namaPengguna,noRM))
            } else {
                toast("Kesalahan pada ID PEMERIKSAAN")
            }
        }

    }

    private fun vmHandle() {

        vmUser.dataUser.observe(this, Observer { user ->
            if (user != null) {
                // The patient field can be used only after a non-null user list has arrived.
                editPenggunaAppointmentAPS.isEnabled = true

                // Each new user list replaces this listener, so the dialog always shows the latest
                // list.
                editPenggunaAppointmentAPS.setOnClickListener {

                    val builder = AlertDialog.Builder(this)
                    val dialogView = layoutInflater.inflate(R.layout.dialog_pilih_pasien, null)
                    dialogView.tvJudulDialogDefault1.text = "Pilih Nama Pengguna"

                    builder.setView(dialogView)
                    val dialog = builder.create()
                    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
                    dialog.show()

                    initRecycler(dialogView.rvListDialog1)
                    val adapter1 = ListPenggunaAdapter(false)
                    dialogView.rvListDialog1.adapter = adapter1
                    // The adapter gets its own mutable copy rather than the LiveData value itself.
                    adapter1.setData(user.toMutableList())

                    adapter1.clickEvent.subscribe { login ->
                        namaPengguna = login.nama ?: "-"
                        tglLahir = login.tanggalLahir ?: "-"
                        // A missing record number becomes "0", which is not empty, so refresh and
                        // resume will still query with "0".
                        noRM = login.noRm ?: "0"
                        editPenggunaAppointmentAPS.setText(namaPengguna)
                        vm.getGenose(noRM,"Y")
                        dialog.dismiss()
                    }

                    dialogView.btn_batal_dialog_default1.setOnClickListener { dialog.dismiss() }

                    // Every text change, including the current text emitted on subscribe, re-runs
                    // the adapter's filter.
                    RxTextView.textChanges(dialogView.editCariDialogDefault1)
                        .subscribe { key -> adapter1.filter.filter(key) }
                }
            }
        })

        vmUser.eventUser.observe(this, Observer { response ->
            if (response != null) {
                if (response.isLoading) {
                    showLoading("Mengambil data pengguna")
                } else {
                    pDialog?.dismiss()
                }

                // The retry dialog appears only on an explicit false that carries a message; a
                // null isSuccess is ignored.
                if (response.isSuccess != null && !response.isSuccess) {
                    if (response.message != null) {
                        dialogYesNo(false) { dialog, view ->
                            view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error)
                            view.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
                            view.findViewById<TextView>(R.id.textIsiDialog).text = "Gagal mengambil data pengguna!\nUlangi?"
                            view.findViewById<Button>(R.id.btnYesDialog).apply {
                                setOnClickListener {
                                    dialog.dismiss()
                                    showLoading("Mengambil data pengguna...")
                                    val param = HashMap<String,String>()
                                    param["id"] = sessionPref.idUser()!!
                                    // The retry repeats the same user request that onCreate made,
                                    // with the session user id.
                                    vmUser.getData(param)
                                }
                            }
                            view.findViewById<Button>(R.id.btnNoDialog).apply {
                                setOnClickListener {
                                    dialog.dismiss()
                                    // Declining the retry closes the screen, since the history
                                    // cannot be shown without a patient list.
                                    finish()
                                }
                            }
                        }
                    }
                }
            }
        })

        vm.dataGenose.observe(this, Observer { data ->
            if (data != null) {
                // An empty result clears the previous rows, as does a failure event.
                if (data.isNotEmpty()) {
                    mAdapter.setData(data.toMutableList())
                } else {
                    mAdapter.clear()
                }
            }
        })

        vm.event2.observe(this, Observer { event ->

            if (pDialog != null) {
                // Any progress dialog still showing is closed first, so a new loading event
                // replaces it rather than stacking.
                if(pDialog?.isShowing!!)pDialog?.dismiss()
            }

            if (event != null) {

                if (event.isLoading) {
                    showLoading("Mengambil Data Genose")
                } else pDialog!!.dismiss()

                if (event.isSuccess != null) {
                    if (!event.isSuccess) {
                        event.message?.let { toast(it) }
                        // A failed query hides the heading and clears the rows, so rows from the
                        // previously chosen patient are not left on screen.
                        textPemeriksaanAPSBayar.visibility = View.GONE
                        mAdapter.clear()
                    } else {
                        textPemeriksaanAPSBayar.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (noRM != ""){
            // Returning to this screen, for example from the upload screen, reloads the list, but
            // only once a patient has been picked.
            vm.getGenose(noRM,"Y")
        }
    }


}
