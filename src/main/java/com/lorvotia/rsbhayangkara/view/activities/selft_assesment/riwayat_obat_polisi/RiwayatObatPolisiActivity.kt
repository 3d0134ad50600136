/*
 * Lists the session user's police medicine history and opens a detail screen for a tapped record.
 * getList shows a shimmer placeholder and, after 1500 ms, asks RiwayatAssementViewModel for the
 * data by user id. vmHandle observes obatPolisi to fill the adapter or show the empty state, and
 * it observes event4 to stop the shimmer and show failure messages. A tap stores the item as JSON
 * in sessionPref.intent() for DetailObatPolisiActivity to read back. Swipe-to-refresh and the
 * refresh button both rerun getList.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_obat_polisi

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.RiwayatAssementViewModel

import kotlinx.android.synthetic.main.activity_riwayat_obat_polisi.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class RiwayatObatPolisiActivity : BaseActivity() {

    private val vm: RiwayatAssementViewModel by viewModel()

    /**
     * Created once with the activity and reused across reloads. Each result replaces its contents
     * through setData.
     */
    private val mAdapter = RiwayatObatPolisiAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_riwayat_obat_polisi)
        getSession()
        setToolbar("Riwayat Obat Polisi")

        // getList runs before vmHandle registers its observers. This works because the request is
        // only posted 1500 ms later, after onCreate has finished.
        getList()
        vmHandle()

        initRecycler(recyclerRiwayatObatPolisi)
        recyclerRiwayatObatPolisi.adapter = mAdapter

        mAdapter.clickEvent.subscribe {
            // The JSON must be stored before the detail screen starts, because its onCreate parses
            // it straight away.
            sessionPref.intent(Gson().toJson(it))
            startActivity(Intent(this, DetailObatPolisiActivity::class.java))
        }

        swipeRiwayatObatPolisi.setOnRefreshListener {
            // The swipe spinner is cleared at once, and the shimmer that getList starts shows
            // progress instead.
            swipeRiwayatObatPolisi.isRefreshing = false
            getList()
        }

        btnRefresh.setOnClickListener { getList() }

    }

    private fun getList() {
        shimmerRiwayatObatPol.startShimmer()
        shimmerRiwayatObatPol.visibility = View.VISIBLE
        recyclerRiwayatObatPolisi.visibility = View.GONE
        linearKosong.visibility = View.GONE

        // Load after a short delay so the shimmer placeholder is shown first
        Handler().postDelayed({
            // Without a stored user id, the request is made with "0".
            vm.getDataObatPolisi(sessionPref.idUser() ?: "0")
        }, 1500)
    }

    private fun vmHandle() {
        // Both a null list and an empty list end in the same empty state with the text "Data tidak
        // tersedia".
        vm.obatPolisi.observe(this) { data ->
            if (data != null) {
                if (data.isNotEmpty()) {
                    recyclerRiwayatObatPolisi.visibility = View.VISIBLE
                    linearKosong.visibility = View.GONE
                    mAdapter.setData(data)
                } else {
                    recyclerRiwayatObatPolisi.visibility = View.GONE
                    findViewById<TextView>(R.id.textMessage)?.text = "Data tidak tersedia"
                    linearKosong.visibility = View.VISIBLE
                }
            } else {
                recyclerRiwayatObatPolisi.visibility = View.GONE
                findViewById<TextView>(R.id.textMessage)?.text = "Data tidak tersedia"
                linearKosong.visibility = View.VISIBLE
            }


        }

        vm.event4.observe(this) { event ->
            if (event != null) {
                if (event.isLoading) {
                    swipeRiwayatObatPolisi.isRefreshing = false
                }

                // A null isSuccess leaves the shimmer running. Only true or false stops and hides
                // it.
                if (event.isSuccess != null) {
                    shimmerRiwayatObatPol.stopShimmer()
                    shimmerRiwayatObatPol.visibility = View.GONE

                    if (event.isSuccess == false) {
                        linearKosong.visibility = View.VISIBLE
                        if (event.message != null) {
                            textMessage.text = "${event.message}"
                            // A message containing "gagal di dapat" gets the empty-data image with
                            // no retry button. Any other failure gets the problem image and a
                            // visible refresh button.
                            if (event.message.contains("gagal di dapat")) {
                                imageNoData.setImageResource(R.drawable.ic_data_kosong)
                                btnRefresh.visibility = View.GONE
                            } else {
                                imageNoData.setImageResource(R.drawable.ic_bermasalah)
                                btnRefresh.visibility = View.VISIBLE
                            }
                        }
                    }
                }

                // This runs for every event that has a message, including successful ones. After a
                // failure it writes the same text again into textMessage.
                if (event.message != null) {
                    findViewById<TextView>(R.id.textMessage)?.text = "${event.message}"
                }
            }
        }
    }
}
