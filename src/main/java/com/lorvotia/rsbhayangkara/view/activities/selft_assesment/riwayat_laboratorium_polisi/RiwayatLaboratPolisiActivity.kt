/*
 * Shows the signed-in user's police laboratory history as a list. A fetch first shows a shimmer
 * placeholder. Two LiveData streams from the view model drive the screen: the list stream switches
 * between the list and the empty panel, and the event stream stops the shimmer and, on failure,
 * sets the message, image and retry button. Tapping a row saves the item as JSON in session
 * preferences and then opens the detail screen. Swipe-to-refresh and the refresh button both run
 * the same fetch again.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_laboratorium_polisi

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.core.view.isVisible

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.model.response.DataItemLaboratPolisi
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.RiwayatAssementViewModel

import kotlinx.android.synthetic.main.activity_riwayat_laborat_polisi.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class RiwayatLaboratPolisiActivity : BaseActivity() {
    private val vm: RiwayatAssementViewModel by viewModel()
    private val mAdapter = RiwayatLaboratPolisiAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_riwayat_laborat_polisi)
        getSession()
        setToolbar("Riwayat Laboratorium Polisi")
        getList()
        vmHandle()
        initRecycler(recyclerRiwayatLaboratPolisi)
        recyclerRiwayatLaboratPolisi.adapter = mAdapter

        // The detail screen gets the item from session preferences as a JSON string, not from
        // intent extras.
        mAdapter.clickEvent.subscribe { item: DataItemLaboratPolisi ->
            val dt = Gson().toJson(item)
            sessionPref.intent(dt)
            startActivity(Intent(this, DetailLaboratPolisiActivity::class.java))
        }
        swipeRiwayatLaboratPolisi.setOnRefreshListener {
            // The swipe spinner is cleared at once, because the shimmer that getList shows is the
            // loading indicator.
            swipeRiwayatLaboratPolisi.isRefreshing = false
            getList()
        }
        btnRefresh.setOnClickListener { getList() }

    }

    /**
     * Puts the screen into its loading state by hiding both the list and the empty panel, then
     * asks for data after 1.5 s. When the session holds no user id, the id "0" is sent.
     */
    private fun getList() {
        shimmerRiwayatLabPol.startShimmer()
        shimmerRiwayatLabPol.isVisible = true
        recyclerRiwayatLaboratPolisi.isVisible = false
        linearKosong.isVisible = false
        // Give the shimmer a moment before requesting the data
        Handler().postDelayed({
            vm.getDataLaboratPolisi(sessionPref.idUser() ?: "0")
        }, 1500)
    }

    private fun vmHandle() {
        vm.laboratoriumPolisi.observe(this, {
            if (!it.isNullOrEmpty()) {
                recyclerRiwayatLaboratPolisi.isVisible = true
                linearKosong.isVisible = false
                mAdapter.setData(it)
            } else {
                textMessage?.text = "Data tidak tersedia"
                linearKosong.isVisible = true
                recyclerRiwayatLaboratPolisi.isVisible = false
            }
        })
        vm.event4.observe(this, { event: Events? ->
            event?.let {
                it.isLoading
                // Loading ends only on a non-null isSuccess, so an event whose isSuccess is null
                // leaves the shimmer running.
                it.isSuccess?.let { success ->
                    shimmerRiwayatLabPol.stopShimmer()
                    shimmerRiwayatLabPol.isVisible = false
                    if (!success) {
                        linearKosong.isVisible = true
                        it.message?.let { message ->
                            textMessage.text = message.toString()
                            // A failure message that contains "gagal di dapat" gets the empty-data
                            // image with the retry button hidden. Any other failure message gets
                            // the problem image and shows btnRefresh.
                            if (message.contains("gagal di dapat")) {
                                imageNoData.setImageResource(R.drawable.ic_data_kosong)
                                btnRefresh.isVisible = false
                            } else {
                                imageNoData.setImageResource(R.drawable.ic_bermasalah)
                                btnRefresh.isVisible = true
                            }
                        }
                    }
                }
            }
        })
    }
}
