/*
 * Lists a patient's vaccination history for a NIK and lets the user open a queue ticket from it.
 * onResume picks the NIK to load (the intent extra, the last one used, or one typed into a search
 * dialog) and calls the view model. Two LiveData observers then render the list or react to
 * loading and failure. A failed lookup reopens the search dialog, so the screen cycles between
 * dialog and fetch until data arrives or the user backs out.
 */
package com.lorvotia.rsbhayangkara.view.activities.vaksinasi

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import kotlinx.android.synthetic.main.activity_assessment_covid.*
import kotlinx.android.synthetic.main.dialog_cari_vaksinasi.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class HistoryVaksinasiActivity : BaseActivity() {
    private val vm by viewModel<VaksinasiViewModel>()
    private val mAdapter = HistoryVaksinasiAdapter()
    /**
     * Empty until a NIK is chosen; onResume and the swipe refresh both fetch with whatever value
     * it holds.
     */
    var nik = ""
    /**
     * Kept so that onResume does not open a second search dialog over one already showing.
     */
    private var cariDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getSession()
        setContentView(R.layout.activity_assessment_covid)
        setToolbar("Riwayat Vaksinasi")

        initRecycler(recyclerAssessmentCovid)
        recyclerAssessmentCovid.adapter = mAdapter
        shimmerAssessmentCovid.visibility = View.GONE
        swipeAssessmentCovid.setOnRefreshListener {
            // The spinner is stopped at once; progress is shown through showLoading in the event
            // observer instead.
            swipeAssessmentCovid.isRefreshing = false
            vm.getHistoryVaksinasi(nik)
        }

        vmHandle()

        mAdapter.clickEvent.subscribe { v ->
            when {
                // Branches are checked in order, so status wins over dose data; rejected entries
                // are ignored without a message.
                v.status == "ditolak" -> return@subscribe
                v.status == "pengajuan" -> return@subscribe toast("Pengajuan vaksinasi menunggu approve dari petugas.")
                v.status == "selesai" -> return@subscribe toast("Vaksinasi telah selesai")
                v.status == "hapus" -> return@subscribe toast("Vaksinasi telah dihapus")
                // A first-dose-type entry that already has a second-dose date is also ignored.
                v.tglVaksin2 != null && v.jenisVaksin == "1" -> return@subscribe
                else -> {
                    // The tapped record is passed as JSON under "data", the key
                    // AntrianVaksinasiActivity parses.
                    gotoWithParam(
                        AntrianVaksinasiActivity::class.java,
                        listOf("data"),
                        listOf(Gson().toJson(v))
                    )
                }
            }
        }
    }

    private fun vmHandle(){
        vm.dataHistory.observe(this@HistoryVaksinasiActivity, Observer {
            it?.also { lis->
                if(lis.isNotEmpty()) {
                    linearKosong.visibility = View.GONE
                    recyclerAssessmentCovid.visibility = View.VISIBLE
                    // On an empty list the adapter is not cleared; its old rows are only hidden
                    // behind the empty view.
                    mAdapter.setData(lis)
                }
                else {
                    linearKosong.visibility = View.VISIBLE
                    recyclerAssessmentCovid.visibility = View.GONE
                }
            }
        })

        vm.event.observe(this@HistoryVaksinasiActivity, Observer {
            it?.also { event->
                if(event.isLoading) {
                    recyclerAssessmentCovid.visibility = View.GONE
                    showLoading("Mengambil data...")
                }
                else pDialog?.dismiss()
                // Only an explicit false triggers this; a null isSuccess does nothing. Unlike the
                // onResume dialog, this one is not prefilled with the session NIK.
                if(event.isSuccess == false) toast(event.message ?: "Data tidak ditemukan").also {
                    dialogCariVaksinasi { dialog: AlertDialog, views: View ->
                        views.btnCariVaksinasi.setOnClickListener {
                            if(views.editCariVaksinasi.text.toString() == "") toast("NIK harus diisi!")
                            else {
                                dialog.dismiss()
                                nik = views.editCariVaksinasi.text.toString()
                                vm.getHistoryVaksinasi(nik)
                            }
                        }
                        views.btnBackVaksinasi.setOnClickListener {
                            dialog.dismiss()
                            finish()
                        }
                    }
                }
            }
        })
    }

    private fun dialogCariVaksinasi(onShow:(d: AlertDialog, it:View)->Unit){
        AlertDialog.Builder(this@HistoryVaksinasiActivity).apply {
            val v = layoutInflater.inflate(R.layout.dialog_cari_vaksinasi,null)
            setView(v)

            // The dialog is stored and made non-cancelable, so only its two buttons close it. It
            // is shown before onShow runs, so callers wire their listeners on the already inflated
            // view.
            with(this.create()){
                cariDialog = this
                setCancelable(false)
                this.window?.setBackgroundDrawableResource(R.color.bgTransparent)
                show()
                onShow(this,v)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The intent extra takes precedence and overwrites nik on every resume, so a NIK typed
        // later is replaced on the next resume.
        if(intent.getStringExtra("nik") != null) {
            nik = intent.getStringExtra("nik")!!
            vm.getHistoryVaksinasi(nik)
        } else if(nik != "") vm.getHistoryVaksinasi(nik)
        else if(cariDialog?.isShowing != true) dialogCariVaksinasi { dialog: AlertDialog, views: View ->

            if(sessionPref.isLogin())views.editCariVaksinasi.setText(sessionPref.nik())

            views.btnCariVaksinasi.setOnClickListener {
                if(views.editCariVaksinasi.text.toString() == "") toast("NIK harus diisi!")
                else {
                    dialog.dismiss()
                    nik = views.editCariVaksinasi.text.toString()
                    vm.getHistoryVaksinasi(nik)
                }
            }
            views.btnBackVaksinasi.setOnClickListener {
                dialog.dismiss()
                finish()
            }
        }
    }
}
