/*
 * Lists the logged-in user's plasma requests and routes taps to detail and edit screens. onCreate
 * wires the adapter: a row tap opens DetailPlasmaDarahFragment, and an edit tap saves the item in
 * the session and opens EditPlasmaDarahActivity. vmHandle registers observers on vm.data and
 * vm.event5, which switch between the shimmer placeholder, the list and the empty panel. getList
 * runs on every onResume and on swipe refresh. It shows the shimmer, hides the list and the empty
 * panel, and asks the view model for data after a delay; results come back only through those
 * observers.
 */
package com.lorvotia.rsbhayangkara.view.activities.plasma_darah

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity

import org.koin.androidx.viewmodel.ext.android.getViewModel

class HistoryPlasmaDarahActivity : BaseActivity() {
    /**
     * The view model is resolved lazily from Koin on first use, which is the vmHandle call during
     * onCreate.
     */
    private val vm by lazy { getViewModel<PlasmaDarahViewModel>() }

    private lateinit var mAdapter: PlasmaDarahAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is the room-booking history layout, which is why its view ids carry BookKamar
        // names.
        setContentView(R.layout.activity_history_book_kamar)
        setToolbar("Riwayat Pengajuan Plasma Darah")

        findViewById<ImageButton>(R.id.btnOption).visibility = View.GONE

        getSession()
        // Observers are registered here, before onResume triggers the first getList, so the first
        // result is not missed.
        vmHandle()

        mAdapter = PlasmaDarahAdapter()
        initRecycler(findViewById(R.id.recyclerRiwayatBookKamar))
        findViewById<RecyclerView>(R.id.recyclerRiwayatBookKamar).adapter = mAdapter
        // Every row tap builds a new dialog. setData must come before show so the arguments exist
        // when onViewCreated reads them.
        mAdapter.clickEvent.subscribe {
            val fragment = DetailPlasmaDarahFragment()
            fragment.setData(it)
            fragment.show(supportFragmentManager,"")
        }

        // The selected item reaches the edit screen as JSON stored in the session
        mAdapter.clickEditEvent.subscribe {
            val datas = Gson().toJson(it)
            this.sessionPref.intent(datas)
            goto(EditPlasmaDarahActivity::class.java)
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeRiwayatBookKamar).setOnRefreshListener {
            // The pull spinner is stopped at once because getList shows the shimmer as the loading
            // indicator.
            findViewById<SwipeRefreshLayout>(R.id.swipeRiwayatBookKamar).isRefreshing = false
            getList()
        }

    }

    private fun vmHandle() {
        // A non-null empty list clears the adapter and shows the empty-state panel.
        vm.data.observe(this, {
            if (it != null) {
                mAdapter.setData(it)
                if (it.isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.linearKosong).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recyclerRiwayatBookKamar).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.textMessage)?.text = "Data tidak tersedia"
                    findViewById<LinearLayout>(R.id.linearKosong).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerRiwayatBookKamar).visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.textMessage)?.text = "Data tidak tersedia"
                findViewById<LinearLayout>(R.id.linearKosong).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerRiwayatBookKamar).visibility = View.GONE
            }
        })

        // event5 reports request state. isLoading stops the pull spinner. A non-null isSuccess
        // means the request ended, so the shimmer is removed, and false also shows the empty
        // panel.
        vm.event5.observe(this, {
            if (it != null) {
                if (it.isLoading) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRiwayatBookKamar).isRefreshing = false
                }

                if (it.isSuccess != null) {
                    findViewById<ShimmerFrameLayout>(R.id.shimmerRiwayatBookKamar).stopShimmer()
                    findViewById<ShimmerFrameLayout>(R.id.shimmerRiwayatBookKamar).visibility = View.GONE
                    if (it.isSuccess == false) {
                        findViewById<TextView>(R.id.textMessage)?.text = "Data tidak tersedia"
                        findViewById<RecyclerView>(R.id.recyclerRiwayatBookKamar).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.linearKosong).visibility = View.VISIBLE
                    }

                }

                // This runs after the isSuccess branch, so a message from the event replaces the
                // default "Data tidak tersedia" text.
                if (it.message != null) {
                    findViewById<TextView>(R.id.textMessage)?.text = it.message.toString()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The list reloads on every resume, so coming back from the edit screen shows fresh data.
        getList()
    }

    private fun getList() {
        findViewById<ShimmerFrameLayout>(R.id.shimmerRiwayatBookKamar).startShimmer()
        findViewById<ShimmerFrameLayout>(R.id.shimmerRiwayatBookKamar).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerRiwayatBookKamar).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linearKosong).visibility = View.GONE

        // The no-argument Handler posts to the current thread's looper, here the main thread. The
        // request starts 1500 ms later, so the shimmer stays visible for at least that long.
        Handler().postDelayed({
            // The !! throws NullPointerException if the session holds no user id.
            vm.listPengajuan(sessionPref.idUser()!!)
        }, 1500)

    }
}
