/*
 * Shows the user's COVID assessment history as a list that can be refreshed by pulling down.
 * onCreate sets up the recycler and the observers, then getList shows a shimmer placeholder and
 * asks the view model for the user's history. The observers in vmHandle turn the results into
 * screen state. The dataHistory observer either fills the adapter or shows the empty panel. The
 * event observer stops the shimmer once a result flag arrives, shows the empty panel on failure,
 * and copies any message into textMessage.
 */
package com.lorvotia.rsbhayangkara.view.activities.assessment_covid

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.lifecycle.Observer

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity

import kotlinx.android.synthetic.main.activity_assessment_covid.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class AssessmentCovidHistoryActivity : BaseActivity() {

    private val vm: AssessmentCovidViewModel by viewModel()
    private val mAdapter = AssessmentCovidHistoryAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assessment_covid)

        initRecycler(recyclerAssessmentCovid)
        getSession()
        recyclerAssessmentCovid.adapter = mAdapter
        setToolbar("Riwayat Assessment Covid")
        vmHandle()

        // The refresh spinner is cleared right away because getList's shimmer serves as the
        // loading indicator instead.
        swipeAssessmentCovid.setOnRefreshListener {
            swipeAssessmentCovid.isRefreshing = false
            getList()
        }

        getList()
    }

    private fun getList() {
        shimmerAssessmentCovid.visibility = View.VISIBLE
        shimmerAssessmentCovid.startShimmer()
        recyclerAssessmentCovid.visibility = View.GONE
        linearKosong.visibility = View.GONE

        // The request goes out one second after the shimmer starts. The `!!` throws if idUser()
        // returns null at that moment.
        Handler().postDelayed({
            vm.getDataHistory(sessionPref.idUser()!!)
        },1000L)

    }

    private fun vmHandle() {
        // A null list is ignored. An empty list hides the recycler and shows linearKosong with a
        // fixed message.
        vm.dataHistory.observe(this, Observer {
            it?.let {
                if (it.isNotEmpty()){
                    linearKosong.visibility = View.GONE
                    recyclerAssessmentCovid.visibility = View.VISIBLE
                    mAdapter.setData(it)
                } else {
                    textMessage?.text = "Data tidak tersedia"
                    linearKosong.visibility = View.VISIBLE
                    recyclerAssessmentCovid.visibility = View.GONE
                }
            }
        })

        vm.event.observe(this, Observer {
            it?.let {
                if (it.isLoading) {
                    swipeAssessmentCovid.isRefreshing = false
                }
                // The shimmer stops only when an event carries a success flag. A false flag also
                // replaces the list with the empty panel.
                if (it.isSuccess != null) {
                    shimmerAssessmentCovid.stopShimmer()
                    shimmerAssessmentCovid.visibility = View.GONE
                    if (it.isSuccess == false) {
                        textMessage?.text = "Data tidak tersedia"
                        recyclerAssessmentCovid.visibility = View.GONE
                        linearKosong.visibility = View.VISIBLE
                    }
                }
                // Runs after the branches above, so a non-null message overwrites the fixed "Data
                // tidak tersedia" text.
                it.message?.let { msg ->
                    textMessage?.text = "$msg"
                }
            }
        })
    }
}
