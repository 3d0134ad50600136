/*
 * Screen listing past registrations: it shows a shimmer, asks HistoryDoneViewModel for the history
 * after a delay, and reacts to its data and event LiveData. Data fills HistoryDoneAdapter or shows
 * an empty panel. The result event stops the shimmer and, on failure, shows the message with an
 * image and refresh button chosen by its text. Row taps and a stored cancellation notification
 * both open DetailFragment bottom sheets.
 */
package com.lorvotia.rsbhayangkara.view.activities.history

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.list_appointment.ListAppointmentItem
import com.lorvotia.rsbhayangkara.view.fragments.DetailFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class HistoryFinishActivity : BaseActivity() {
    private val vm: HistoryDoneViewModel by viewModel()
    private var mAdapter = HistoryDoneAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called first; sessionPref is read near the end of onCreate for the notification check.
        getSession()
        setContentView(R.layout.activity_history_finish)
        findViewById<TextView>(R.id.textTitleActionbar).setText("Riwayat Pendaftaran")
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            finish()
        }

        initRecycler(findViewById(R.id.recyclerHistoryS))
        findViewById<RecyclerView>(R.id.recyclerHistoryS).adapter = mAdapter

        vmHandle()
        getList()

        findViewById<SwipeRefreshLayout>(R.id.swipeHistory).setOnRefreshListener {
            // The swipe spinner is dismissed at once; the shimmer from getList shows the loading
            // instead.
            findViewById<SwipeRefreshLayout>(R.id.swipeHistory).isRefreshing = false
            getList()
        }
        findViewById<Button>(R.id.btnRefresh).setOnClickListener { getList() }

        // Each row tap opens a DetailFragment in its false mode for the tapped item.
        mAdapter.clickEvent.subscribe {
            val mBottomSheetAddComment = DetailFragment(false)
            mBottomSheetAddComment.setData(it)
            mBottomSheetAddComment.show(supportFragmentManager, "said")
        }

        // For a "pembatalan" notification, typeNotif is given KOSONG and a sheet opens in its true
        // mode with the item Gson parses from the JSON in dataNotif.
        if(sessionPref.typeNotif()=="pembatalan"){
            sessionPref.typeNotif(sessionPref.KOSONG)

            val mBottomSheetAddComment = DetailFragment(true)
            mBottomSheetAddComment.setData(Gson().fromJson(sessionPref.dataNotif(),ListAppointmentItem::class.java))
            mBottomSheetAddComment.show(supportFragmentManager, "said")

        }
    }


    /**
     * Puts the screen into its loading state and starts the fetch 1500 ms later, so the shimmer
     * stays up at least that long; only the event observer stops the shimmer.
     */
    private fun getList() {
        findViewById<ShimmerFrameLayout>(R.id.shimmerOrderFinish).startShimmer()
        findViewById<ShimmerFrameLayout>(R.id.shimmerOrderFinish).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linearKosong).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerHistoryS).visibility = View.GONE

        Handler().postDelayed({
            vm.getHistory()
        }, 1500)
    }

    private fun vmHandle() {
        // A non-empty list shows the rows; an empty one shows the empty panel with a fixed
        // message. Null values are ignored.
        vm.data.observe(this, Observer {
            if (it != null) {
                if (it.isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.linearKosong).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recyclerHistoryS).visibility = View.VISIBLE
                    mAdapter.setData(it)
                } else {
                    findViewById<TextView>(R.id.textMessage)?.text = "Data tidak tersedia"
                    findViewById<RecyclerView>(R.id.recyclerHistoryS).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linearKosong).visibility = View.VISIBLE
                }
            }
        })

        vm.event.observe(this, Observer {
            if (it != null) {
                if (it.isLoading) {

                }

                // The loading event carries a null isSuccess, so only the result event stops the
                // shimmer.
                if (it.isSuccess != null) {
                    findViewById<ShimmerFrameLayout>(R.id.shimmerOrderFinish).stopShimmer()
                    findViewById<ShimmerFrameLayout>(R.id.shimmerOrderFinish).visibility = View.GONE

                    if (!it.isSuccess) {
                        findViewById<LinearLayout>(R.id.linearKosong).visibility = View.VISIBLE
                        if (it.message != null) {
                            findViewById<TextView>(R.id.textMessage).text = it.message.toString()

                            // Messages containing "tidak ditemukan" or "tidak tersedia" count as
                            // no data and get the empty image with no refresh button; any other
                            // failure text gets the problem image and a visible refresh button.
                            if (it.message.contains("tidak ditemukan") || it.message.contains("tidak tersedia")) {
                                findViewById<ImageView>(R.id.imageNoData)
                                    .setImageResource(R.drawable.ic_data_kosong)
                                findViewById<Button>(R.id.btnRefresh).visibility = View.GONE
                            } else {
                                findViewById<ImageView>(R.id.imageNoData)
                                    .setImageResource(R.drawable.ic_bermasalah)
                                findViewById<Button>(R.id.btnRefresh).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        })
    }
}
