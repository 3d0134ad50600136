/*
 * Shows a user's list of PenunjangViewModel records, switching between a shimmer placeholder, the
 * list and an empty-state panel. Both onResume and swipe-to-refresh call getList, which shows the
 * shimmer and asks the view model for the list after a delay. Two observers set in vmHandle then
 * react: data picks list or empty panel, and event hides the shimmer and shows messages. Tapping
 * an item hands it as JSON to sessionPref before opening UbahPenunjangActivity.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_penunjang

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.PenunjangViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar
import java.util.HashMap

class RiwayatPenunjangActivity : BaseActivity() {

    private val vm: PenunjangViewModel by viewModel()
    private lateinit var mAdapter: PenunjangAdapter
    private var date: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_riwayat_penunjang)
        setToolbar("Riwayat Penunjang")

        getSession()

        // Observers are registered once here; getList runs on every resume and refresh, so
        // registering there would stack observers.
        vmHandle()
        findViewById<SwipeRefreshLayout>(R.id.swipeMCU).setOnRefreshListener {
            // The spinner is cleared at once because the shimmer started by getList is the loading
            // indicator.
            findViewById<SwipeRefreshLayout>(R.id.swipeMCU).isRefreshing = false
            getList()
        }

        findViewById<FloatingActionButton>(R.id.fabAddPenunjang).setOnClickListener {
            goto(TambahPenunjangActivity::class.java)
        }
        mAdapter = PenunjangAdapter()
        initRecycler(findViewById(R.id.recyclerMCU))
        findViewById<RecyclerView>(R.id.recyclerMCU).adapter = mAdapter
        // The clicked item is serialized with Gson and passed to sessionPref.intent before
        // navigating.
        mAdapter.clickEvent.subscribe {
            sessionPref.intent(Gson().toJson(it))
            goto(UbahPenunjangActivity::class.java)
        }
    }

    private fun vmHandle(){
        vm.data.observe(this) {
            when {
                // A null list and an empty list both fall to the else branch.
                it?.isNotEmpty() == true -> {
                    findViewById<LinearLayout>(R.id.linearKosong).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recyclerMCU).visibility = View.VISIBLE
                    mAdapter.setData(it)
                }
                else -> {
                    findViewById<TextView?>(R.id.textMessage)?.text = "Data tidak tersedia"
                    findViewById<RecyclerView>(R.id.recyclerMCU).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linearKosong).visibility = View.VISIBLE
                }
            }
        }
        vm.event.observe(this){ events ->
            if (events != null){
                if (events.isLoading){
                    findViewById<SwipeRefreshLayout>(R.id.swipeMCU).isRefreshing = false
                }
                // When isSuccess is null, the shimmer keeps running. When it is true, the shimmer
                // stops and the data observer decides what shows. When it is false, the message
                // also goes into the empty panel.
                if (events.isSuccess != null){
                    findViewById<ShimmerFrameLayout>(R.id.shimmerRiwayatPenunjang).visibility = View.GONE
                    findViewById<ShimmerFrameLayout>(R.id.shimmerRiwayatPenunjang).stopShimmer()
                    if (events.isSuccess == false){
                        findViewById<TextView?>(R.id.textMessage)?.text = events.message
                        findViewById<RecyclerView>(R.id.recyclerMCU).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.linearKosong).visibility = View.VISIBLE
                    }
                }
                // A non-null message overwrites textMessage even on success, but the text is only
                // seen while the empty panel is visible.
                if (events.message != null){
                    findViewById<TextView?>(R.id.textMessage)?.text = events.message.toString()
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        getList()
    }

    private fun getList(){
        findViewById<RecyclerView>(R.id.recyclerMCU).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linearKosong).visibility = View.GONE
        findViewById<ShimmerFrameLayout>(R.id.shimmerRiwayatPenunjang).visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmerRiwayatPenunjang).startShimmer()
        val param = HashMap<String, String>()
        param["id_user"] = sessionPref.idUser().toString()
        // Handler() here binds to the main looper, so the request starts 1500 ms later on the UI
        // thread. Each refresh queues its own request.
        Handler().postDelayed({
            vm.getListPenunjang(param)
        }, 1500)
    }
}
