/*
 * Shows the booking history of the user in the current session. Every load, whether from startup,
 * a swipe or the retry button, shows the shimmer placeholder, waits 1.5 seconds, then asks the
 * view model for history by the session NIK. Two LiveData observers drive the screen: dataBookList
 * fills the adapter or shows the empty panel, and event stops the shimmer and shows failure
 * messages. Tapping a row opens DetailBookKamarFragment for that booking.
 */
package com.lorvotia.rsbhayangkara.view.activities.kamar_kosong

import android.os.Bundle
import android.os.Handler

import androidx.core.view.isVisible
import androidx.lifecycle.Observer

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity

import kotlinx.android.synthetic.main.activity_history_book_kamar.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class HistoryKamarKosongActivity : BaseActivity() {

    /**
     * Koin resolves the view model on first access, which happens in vmHandle during onCreate.
     */
    private val vm by lazy { getViewModel<KamarKosongViewModel>() }
    private val mAdapter = HistoryBookKamarAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_book_kamar)
        setToolbar("Riwayat Book Kamar")
        btnOption.isVisible = false
        getSession()
        getList()
        vmHandle()
        initRecycler(recyclerRiwayatBookKamar)
        recyclerRiwayatBookKamar.adapter = mAdapter
        // Each tapped booking goes to a new detail dialog.
        mAdapter.clickEvent.subscribe {
            val fragment = DetailBookKamarFragment()
            fragment.setData(it)
            fragment.show(supportFragmentManager,"")
        }
        swipeRiwayatBookKamar.setOnRefreshListener {
            // The swipe spinner is turned off at once because the shimmer that getList starts
            // serves as the loading indicator.
            swipeRiwayatBookKamar.isRefreshing = false
            getList()
        }
        btnRefresh.setOnClickListener {
            getList()
        }
    }

    private fun vmHandle() {
        vm.dataBookList.observe(this, Observer {
            it?.let { data ->
                if (data.isNotEmpty()){
                    linearKosong.isVisible = false
                    recyclerRiwayatBookKamar.isVisible = true
                    mAdapter.setData(data)
                } else {
                    textMessage?.text = "Data tidak tersedia"
                    linearKosong.isVisible = true
                    recyclerRiwayatBookKamar.isVisible = false
                }
            }
        })

        vm.event.observe(this, Observer{
            it?.let { state ->
                if (state.isLoading){
                    recyclerRiwayatBookKamar.isVisible = false
                }
                // The shimmer stops only once isSuccess is set. A null value leaves the
                // placeholder running.
                state.isSuccess?.let {
                    shimmerRiwayatBookKamar.stopShimmer()
                    shimmerRiwayatBookKamar.isVisible = false
                    if (!it){
                        linearKosong.isVisible = true
                        state.message?.let { message ->
                            textMessage.text = message.toString()
                            // Not-found or unavailable messages show the empty-data image with no
                            // retry. Any other failure shows the problem image and the refresh
                            // button.
                            if (message.toString().contains("tidak ditemukan") || message.contains("tidak tersedia")){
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

    private fun getList() {
        shimmerRiwayatBookKamar.startShimmer()
        shimmerRiwayatBookKamar.isVisible = true
        recyclerRiwayatBookKamar.isVisible = false
        linearKosong.isVisible = false
        // The NIK is read only when the 1500 ms delay ends, and it must be non-null at that point.
        Handler().postDelayed({
            val mNik = sessionPref.nik()
            vm.historyBookKamar(mNik!!)
        },1500)
    }


}
