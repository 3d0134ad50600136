/*
 * Lists the signed-in user's laboratory history with loading, empty and error states. getList puts
 * the screen into a shimmer loading state and, 1.5 seconds later, asks the view model for the
 * user's data. Two LiveData observers react to the result: dataLab fills the adapter or shows the
 * empty panel, and event stops the shimmer and, on failure, picks an image and the refresh button
 * from the message text. Tapping a row stores it as JSON in sessionPref and opens
 * DetailLaboratoriumActivity. Pull-to-refresh and the refresh button both rerun getList.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_laboratorium

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.riwayat.DataItemRiwayatLab
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat.DetailLaboratoriumActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_laboratorium_polisi.RiwayatLaboratPolisiActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.RiwayatAssementViewModel

import kotlinx.android.synthetic.main.activity_riwayat_laboratorium.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class RiwayatLaboratoriumActivity : BaseActivity() {

    private var itemData: DataItemRiwayatLab? = null

    private val mAdapter = RiwayatLaboratoriumAdapter()

    /**
     * Koin supplies this view model lazily on first access.
     */
    private val vm by viewModel<RiwayatAssementViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_riwayat_laboratorium)
        setToolbar("Riwayat Laboratorium")
        btnOption.visibility = View.VISIBLE
        btnOption.setOnClickListener {
            goto(RiwayatLaboratPolisiActivity::class.java)
        }
        getSession()
        // getList only posts a delayed request, so the observers registered by vmHandle on the
        // next line are in place before any data arrives.
        getList()
        vmHandle()

        initRecycler(recyclerRiwayatLab)
        recyclerRiwayatLab.adapter = mAdapter

        mAdapter.clickEvent.subscribe {
            // The tapped row is passed to the detail screen as JSON through sessionPref.
            sessionPref.intent(Gson().toJson(it))
            startActivity(
                Intent(
                    this,
                    DetailLaboratoriumActivity::class.java
                ).putExtra("dataDetail", itemData)
            )
        }

        swipeRiwayatLab.setOnRefreshListener {
            // The swipe spinner is cleared at once because getList shows its own shimmer while
            // loading.
            swipeRiwayatLab.isRefreshing = false
            getList()
        }

        btnRefresh.setOnClickListener {
            getList()
        }
    }

    private fun vmHandle() {
        // A null list and an empty list both end in the same "Data tidak tersedia" empty panel.
        vm.dataLab.observe(this, Observer {
            if (it != null) {
                if (it.isNotEmpty()) {
                    linearKosong.visibility = View.GONE
                    recyclerRiwayatLab.visibility = View.VISIBLE
                    mAdapter.setData(it)
                } else {
                    textMessage?.text = "Data tidak tersedia"
                    linearKosong.visibility = View.VISIBLE
                    recyclerRiwayatLab.visibility = View.GONE
                }
            } else {
                textMessage?.text = "Data tidak tersedia"
                recyclerRiwayatLab.visibility = View.GONE
                linearKosong.visibility = View.VISIBLE
            }
        })

        vm.event.observe(this, Observer {
            if (it != null) {
                // The shimmer stops only for events whose isSuccess is set; on success, dataLab
                // alone decides what is visible.
                if (it.isSuccess != null) {
                    shimmerRiwayatLab.stopShimmer()
                    shimmerRiwayatLab.visibility = View.GONE
                    if (it.isSuccess == false) {
                        linearKosong.visibility = View.VISIBLE
                        if (it.message != null) {
                            textMessage.text = it.message.toString()
                            // A message containing "gagal di dapat" is shown as plain missing
                            // data, with the empty image and no retry. Any other failure message
                            // gets the problem image and the refresh button.
                            if (it.message.toString().contains("gagal di dapat")) {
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

    private fun getList() {
        // Resets the screen to loading: the shimmer is on, and the list and empty panel are hidden
        // until an observer shows one again.
        shimmerRiwayatLab.startShimmer()
        shimmerRiwayatLab.visibility = View.VISIBLE
        recyclerRiwayatLab.visibility = View.GONE
        linearKosong.visibility = View.GONE

        // This Handler is bound to the calling thread's looper, here the main thread, so the
        // request starts after 1500 ms on that thread.
        Handler().postDelayed({
            // If idUser is null, the user id "0" is sent instead.
            vm.getDataLab(sessionPref.idUser() ?: "0")
        }, 1500)
    }
}
