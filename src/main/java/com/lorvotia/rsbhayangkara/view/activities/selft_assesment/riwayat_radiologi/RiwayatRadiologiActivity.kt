/*
 * Shows the user's radiology history, with a menu button that opens the police radiology history
 * screen. getList switches on a shimmer placeholder and, after a 1.5 s delay, asks
 * RiwayatAssementViewModel for the records. Two LiveData observers set up in vmHandle then react:
 * dataRadio fills the adapter or shows the empty view, and event2 stops the shimmer and, on
 * failure, shows the error message. A tapped record is stored in session preferences as JSON
 * before the detail screen opens.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_radiologi

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat.new_radiologi.NewDetailRadiologiActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_radiologi_polisi.RiwayatRadiologiPolisiActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.RiwayatAssementViewModel

import kotlinx.android.synthetic.main.activity_riwayat_radiologi.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class RiwayatRadiologiActivity : BaseActivity() {

    private val vm: RiwayatAssementViewModel by viewModel()
    private val mAdapter = RiwayatRadiologiAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_riwayat_radiologi)
        setToolbar("Riwayat Radiologi")

        btnOption.visibility = View.VISIBLE
        btnOption.setOnClickListener { 
            goto(RiwayatRadiologiPolisiActivity::class.java)
        }

        // getSession runs before getList, whose delayed request reads sessionPref.idUser().
        getSession()
        getList()
        vmHandle()


        with(recyclerRiwayatRad) {
            initRecycler(this)
            adapter = mAdapter
        }

        mAdapter.clickEvent.subscribe {
            // The record is serialized with Gson and stored through sessionPref.intent instead of
            // being put in the Intent as an extra.
            val jsonDetail = Gson().toJson(it)
            sessionPref.intent(jsonDetail)
            startActivity(Intent(this@RiwayatRadiologiActivity, NewDetailRadiologiActivity::class.java))
        }

        swipeRiwayatRad.setOnRefreshListener {
            // The swipe spinner is cleared at once because getList shows the shimmer as the
            // loading indicator.
            swipeRiwayatRad.isRefreshing = false
            getList()
        }

        btnRefresh.setOnClickListener {
            getList()
        }
    }
    private fun getList() {
        shimmerRiwayatRadio.startShimmer()
        shimmerRiwayatRadio.visibility = View.VISIBLE
        recyclerRiwayatRad.visibility = View.GONE
        linearKosong.visibility = View.GONE
        // The request runs on the main thread 1500 ms later, so the shimmer is visible for at
        // least that long. A missing user id sends "0".
        Handler(Looper.getMainLooper()).postDelayed({
            vm.getDataRadio(sessionPref.idUser() ?: "0")
        }, 1500)
    }

    private fun vmHandle() {
        vm.dataRadio.observe(this) {
            // A null list and an empty list both end in the same "Data tidak tersedia" empty view.
            if (it != null) {
                if (it.isNotEmpty()) {
                    linearKosong.visibility = View.GONE
                    recyclerRiwayatRad.visibility = View.VISIBLE
                    mAdapter.setData(it)
                } else {
                    textMessage?.text = "Data tidak tersedia"
                    recyclerRiwayatRad.visibility = View.GONE
                    linearKosong.visibility = View.VISIBLE
                }
            } else {
                textMessage?.text = "Data tidak tersedia"
                recyclerRiwayatRad.visibility = View.GONE
                linearKosong.visibility = View.VISIBLE
            }
        }

        // isLoading is read but not acted on. The shimmer stops only when isSuccess is non-null.
        vm.event2.observe(this) {
            it?.let { event ->
                it.isLoading?.let {
                }

                it.isSuccess?.let {
                    shimmerRiwayatRadio.stopShimmer()
                    shimmerRiwayatRadio.visibility = View.GONE
                    if (!it) {
                        linearKosong.visibility = View.VISIBLE
                        event.message?.let { msg ->
                            textMessage.text = msg.toString()
                            // A message containing this text shows the empty-data image and hides
                            // refresh. Any other failure shows the problem image with a refresh
                            // button that calls getList again.
                            if (msg.contains("gagal di dapat")) {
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
        }
    }
}
