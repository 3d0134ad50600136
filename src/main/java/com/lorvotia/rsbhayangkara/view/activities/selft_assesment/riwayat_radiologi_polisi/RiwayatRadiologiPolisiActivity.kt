/*
 * Displays a list of radiology records fetched through RiwayatAssementViewModel for the session's
 * user id. A shimmer placeholder shows while loading, and an empty or error panel shows when there
 * is nothing to list. getList resets the screen to the loading state and schedules the fetch, and
 * the two observers in vmHandle then swap the shimmer for either the list or the panel.
 * Swipe-to-refresh and the retry button both rerun getList. Tapping a row stores that record as
 * JSON in sessionPref and opens DetailRadiologiPolisiActivity.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_radiologi_polisi

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.RiwayatAssementViewModel

import kotlinx.android.synthetic.main.activity_riwayat_radiologi_polisi.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class RiwayatRadiologiPolisiActivity : BaseActivity() {
    /**
     * Obtained from Koin as an androidx ViewModel, so it is scoped to this activity and outlives
     * configuration changes.
     */
    private val vm: RiwayatAssementViewModel  by viewModel()
    private val mAdapter = RiwayatRadiologiPolisiAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_riwayat_radiologi_polisi)
        getSession()
        setToolbar("Riwayat Radiologi Polisi")
        getList()
        vmHandle()
        initRecycler(recyclerRiwayatRadioPolisi)
        recyclerRiwayatRadioPolisi.adapter = mAdapter

        // The clicked record is serialized with Gson and handed to sessionPref before the detail
        // screen is started.
        mAdapter.clickEvent.subscribe {
            sessionPref.intent(Gson().toJson(it))
            startActivity(
                Intent(
                    this@RiwayatRadiologiPolisiActivity,
                    DetailRadiologiPolisiActivity::class.java
                )
            )
        }

        swipeRiwayatRadioPolisi.setOnRefreshListener {
            // The swipe spinner is dismissed at once because getList shows the shimmer as the
            // loading indicator instead.
            swipeRiwayatRadioPolisi.isRefreshing = false
            getList()
        }
        btnRefresh.setOnClickListener {
            getList()
        }
    }
    /**
     * Puts the screen into its loading state, with the shimmer on and the list and empty panel
     * hidden; results arrive later through the observers set up in vmHandle.
     */
    private fun getList() {
        shimmerRiwayatRadioPol.startShimmer()
        shimmerRiwayatRadioPol.visibility = View.VISIBLE
        recyclerRiwayatRadioPolisi.visibility= View.GONE
        linearKosong.visibility = View.GONE
        // fetch after a short delay while the shimmer is shown
        Handler(Looper.getMainLooper()).postDelayed({ vm.getDataRadiologiPolisi(sessionPref.idUser() ?: "0") }, 1500)
    }

    private fun vmHandle() {
        vm.radiologiPolisi.observe(this, {
            // A null list and an empty list both end in the same empty-state panel with the same
            // fixed message.
            if (it != null) {
                if (it.isNotEmpty()) {
                    linearKosong.visibility = View.GONE
                    recyclerRiwayatRadioPolisi.visibility = View.VISIBLE
                    mAdapter.setData(it)
                } else {
                    recyclerRiwayatRadioPolisi.visibility= View.GONE
                    textMessage?.text = "Data tidak tersedia"
                    linearKosong.visibility = View.VISIBLE
                }
            } else {
                recyclerRiwayatRadioPolisi.visibility= View.GONE
                textMessage?.text = "Data tidak tersedia"
                linearKosong.visibility = View.VISIBLE
            }
        })
        vm.event4.observe(this, {
            it?.let {
                // Loading events only clear the swipe spinner; the shimmer stops as soon as
                // isSuccess is set, whether true or false.
                if (it.isLoading) {
                    swipeRiwayatRadioPolisi.isRefreshing = false
                }
                it.isSuccess?.let { success ->
                    shimmerRiwayatRadioPol.stopShimmer()
                    shimmerRiwayatRadioPol.visibility = View.GONE
                    if (!success) {
                        linearKosong.visibility = View.VISIBLE
                        it.message?.let { message ->
                            textMessage.text = message.toString()
                            // A message containing "gagal di dapat" gets the empty-data image and
                            // no retry button; any other failure message gets the problem image
                            // and a visible retry button that reruns getList.
                            if (message.contains("gagal di dapat")) {
                                imageNoData.setImageResource(R.drawable.ic_data_kosong)
                                btnRefresh.visibility = View.GONE
                            } else {
                                imageNoData.setImageResource(R.drawable.ic_bermasalah)
                                btnRefresh.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        })
    }
}
