/*
 * Runs a COVID assessment screen. Questions loaded through the view model are shown by
 * AssessmentCovidAdapter, whose radio buttons write each answer into the same PertanyaanCovid
 * objects this activity keeps in list. On save, the code checks that every question has an answer.
 * It then copies the answers into listUp as JawabanCovid entries carrying the session user id and
 * sends them. LiveData observers drive the loading shimmer, the empty-state panel and the
 * send-result dialog, whose retry resends listUp.
 */
package com.lorvotia.rsbhayangkara.view.activities.assessment_covid

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.AssessmentCovid
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.JawabanCovid
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.PertanyaanCovid

import kotlinx.android.synthetic.main.activity_assessment_covid.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class AssessmentCovidActivity : BaseActivity() {

    private val mAdapter = AssessmentCovidAdapter()
    internal val vm: AssessmentCovidViewModel by viewModel()

    /**
     * Set by the save check; true only when the last pass found no unanswered question.
     */
    private var ready = false
    /**
     * Answers built by changeList and sent; kept as a field so the retry button in the error
     * dialog can resend the same payload.
     */
    internal var listUp: MutableList<JawabanCovid> = mutableListOf()
    /**
     * Holds the view model's question objects; the adapter mutates their jawaban fields, so
     * answers appear here without copying.
     */
    private var list: MutableList<PertanyaanCovid> = mutableListOf()

    @SuppressLint("RestrictedApi", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assessment_covid)
        setToolbar("Assessment Covid")
        getSession()
        initRecycler(recyclerAssessmentCovid)
        recyclerAssessmentCovid.adapter = mAdapter
        vmHandle()
        // Pull-to-refresh hides its own spinner at once and relies on the shimmer shown by getList
        // as the loading indicator.
        swipeAssessmentCovid.setOnRefreshListener {
            swipeAssessmentCovid.isRefreshing = false
            getList()
        }
        getList()

        btnSimpanAssessmentCovid.setOnClickListener {
            // Stops at the first null answer, so only the lowest-numbered unanswered question is
            // reported; e.g. with questions 2 and 4 unanswered the toast names number 2.
            for (x in 0..(list.size - 1)) {
                if (list.get(x).jawaban == null) {
                    toast("Pertanyaan nomor ${x + 1} belum dijawab")
                    ready = false
                    break
                } else if (list.get(x).jawaban != null) {
                    ready = true
                }
            }
            if (ready) {
                changeList()
                Handler().postDelayed({
                    vm.sendData(AssessmentCovid(listUp))
                }, 1000)
            }
        }

        btnOption.visibility = View.VISIBLE
        btnOption.setOnClickListener { goto(AssessmentCovidHistoryActivity::class.java) }

    }

    /**
     * Rebuilds listUp from scratch so repeated saves never append duplicates: one entry per
     * question, in list order, each with the current user's id as nik.
     */
    private fun changeList() {
        listUp.clear()
        for (x in 0..(list.size - 1)) {
            listUp.add(
                JawabanCovid(
                    idPertanyaanCovid = list.get(x).id,
                    nik = sessionPref.idUser(),
                    jawaban = list.get(x).jawaban
                )
            )
        }
    }

    /**
     * Resets the screen to its loading state and empties the shown rows, then asks the view model
     * for questions after one second; results arrive through the data and event observers.
     */
    private fun getList() {
        shimmerAssessmentCovid.visibility = View.VISIBLE
        shimmerAssessmentCovid.startShimmer()
        linearKosong.visibility = View.GONE
        list.clear()
        mAdapter.setData(list)
        btnSimpanAssessmentCovid.visibility = View.GONE
        Handler().postDelayed({
            vm.getData_2()
        }, 1000)
    }

    private fun vmHandle() {
        // Null emissions are ignored; a non-empty list replaces list and the adapter rows, while
        // an empty one shows the empty-state message.
        vm.data.observe(this, Observer {
            if (it == null) return@Observer
            if (it.isNotEmpty()) {
                linearKosong.visibility = View.GONE
                recyclerAssessmentCovid.visibility = View.VISIBLE
                btnSimpanAssessmentCovid.visibility = View.VISIBLE
                // Assigned rather than copied, so list and the adapter rows refer to the same
                // question objects.
                list = it as MutableList<PertanyaanCovid>
                mAdapter.setData(it)
            } else {
                textMessage?.text = "Data tidak tersedia"
                linearKosong.visibility = View.VISIBLE
                recyclerAssessmentCovid.visibility = View.GONE
            }
        })
        // Load status: any non-null outcome ends the shimmer, and only a failure shows the message
        // in place of the list.
        vm.event.observe(this, Observer {
            if (it == null) return@Observer
            if (it.isLoading) swipeAssessmentCovid.isRefreshing = false
            if (it.isSuccess != null) {
                shimmerAssessmentCovid.stopShimmer()
                shimmerAssessmentCovid.visibility = View.GONE
                if (!it.isSuccess!!) {
                    textMessage?.text = it.message
                    recyclerAssessmentCovid.visibility = View.GONE
                    linearKosong.visibility = View.VISIBLE
                }
            }
        })
        // Send status: a progress dialog shows while loading; once isSuccess is set, a dialog
        // either leads to the history screen or offers to resend the unchanged listUp.
        vm.event2.observe(this, Observer {
            if (it == null) return@Observer
            if (it.isLoading) showLoading("Mengirim data") else pDialog?.dismiss()

            if (it.isSuccess != null) dialogYesNo(true) { dialog, view ->
                if (it.isSuccess!!) {
                    view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_success)
                    view.findViewById<TextView>(R.id.textJudulDialog).text = "Sukses!"
                    view.findViewById<TextView>(R.id.textIsiDialog).text = "Data berhasil dikirim"
                    view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                    view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                        goto(AssessmentCovidHistoryActivity::class.java)
                        dialog.dismiss()
                    }
                    view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                } else {
                    view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error)
                    view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                    view.findViewById<TextView>(R.id.textIsiDialog).text = it.message
                    view.findViewById<Button>(R.id.btnYesDialog).text = "Ulangi"
                    view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                        vm.sendData(AssessmentCovid(listUp))
                        dialog.dismiss()
                    }
                    view.findViewById<Button>(R.id.btnNoDialog).text = "Tidak"
                    view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener { dialog.dismiss() }
                }
            }
        })
    }


}
