/*
 * Lists the user's medicine purchase history by observing two LiveData streams from
 * RiwayatAssementViewModel: one carries the rows and the other the load status. It switches
 * between a shimmer placeholder, the RecyclerView and the empty/error panel linearKosong. vmHandle
 * registers both observers before getList schedules the first fetch, and the first load,
 * pull-to-refresh and the retry button all go through getList. A tapped row is turned into JSON
 * with Gson and handed to sessionPref.intent before DetailObatActivity opens.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_obat

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat.DetailObatActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_obat_polisi.RiwayatObatPolisiActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.RiwayatAssementViewModel
import kotlinx.android.synthetic.main.activity_riwayat_obat.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class RiwayatObatActivity : BaseActivity() {


    private val vm: RiwayatAssementViewModel by viewModel()

    /**
     * One adapter serves the screen's whole lifetime, and setData refills it on each non-empty
     * result.
     */
    private var mAdapter = RiwayatObatAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_riwayat_obat)
        setToolbar("Riwayat Obat")
        btnOption.visibility = View.VISIBLE
        btnOption.setOnClickListener {
            goto(RiwayatObatPolisiActivity::class.java)
        }
        getSession()
        vmHandle()
        getList()

        initRecycler(recyclerRiwayatObat)
        recyclerRiwayatObat.adapter = mAdapter
        mAdapter.clickEvent.subscribe {
            // The row reaches the detail screen as a JSON string through sessionPref, not as an
            // Intent extra.
            sessionPref.intent(Gson().toJson(it))
            startActivity(Intent(this, DetailObatActivity::class.java))
        }

        swipeRiwayatObat.setOnRefreshListener {

            // The swipe spinner is dismissed at once because getList shows the shimmer as the
            // loading indicator.
            swipeRiwayatObat.isRefreshing = false

            getList()

        }

        btnRefresh.setOnClickListener {
            getList()
        }

    }

    private fun vmHandle(){
        // A non-empty list shows the RecyclerView, while a null or empty list shows the empty
        // panel with the same message.
        vm.dataObat.observe(this@RiwayatObatActivity){ event->

            if(event != null){
                if(event.isNotEmpty()){

                    linearKosong.visibility = View.GONE
                    recyclerRiwayatObat.visibility = View.VISIBLE

                    mAdapter.setData(event)

                }else{
                    textMessage?.let {
                        it.text  = "Data tidak tersedia"
                    }
                    linearKosong.visibility = View.VISIBLE
                    recyclerRiwayatObat.visibility = View.GONE
                }
            }else{
                textMessage?.let {
                    it.text  = "Data tidak tersedia"
                }
                linearKosong.visibility = View.VISIBLE
                recyclerRiwayatObat.visibility = View.GONE
            }

        }

        vm.event4.observe(this@RiwayatObatActivity) { events ->
            if (events != null) {

                // During loading, the swipe spinner is switched off so only the shimmer shows.
                if (events.isLoading) {
                    swipeRiwayatObat.isRefreshing = false
                }
                events.isSuccess.let {
                    if (it != null) {
                        // A finished load stops the shimmer whether it succeeded or failed. On
                        // success, list visibility is left to the dataObat observer.
                        shimmerRiwayatObat.stopShimmer()
                        shimmerRiwayatObat.visibility = View.GONE

                        // kondisi gagal
                        if (!it) {
                            // gagal pada proses get data
                            linearKosong.visibility = View.VISIBLE

                            if (events.message != null) {
                                textMessage.text =  "${events.message}"
                                // A message containing "gagal di dapat" shows the empty-data image
                                // and hides the retry button. Any other failure message shows the
                                // problem image and the retry button.
                                if(events.message.contains("gagal di dapat")){
                                    imageNoData.setImageResource(R.drawable.ic_data_kosong)
                                    btnRefresh.visibility = View.GONE
                                }else{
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

    private fun getList(){
        shimmerRiwayatObat.startShimmer()
        shimmerRiwayatObat.visibility = View.VISIBLE
        recyclerRiwayatObat.visibility = View.GONE
        linearKosong.visibility = View.GONE
        // The request waits 1500 ms, so the shimmer stays visible at least that long, and a
        // missing user id is sent as "0".
        Handler().postDelayed({

            vm.getDataObat(sessionPref.idUser() ?: "0")

        }, 1500)
    }



}
