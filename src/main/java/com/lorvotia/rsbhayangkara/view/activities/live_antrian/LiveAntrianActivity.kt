/*
 * Shows a live clinic queue list and filters it locally as text is typed into the search field.
 * Every load hides the list and the empty panel, starts a shimmer, and asks LiveAntrianViewModel
 * for data 1.5 seconds later. The view model's data LiveData either fills the adapter or shows the
 * empty panel. Its event LiveData stops the shimmer and, on failure, picks the picture and decides
 * whether the refresh button appears.
 */
package com.lorvotia.rsbhayangkara.view.activities.live_antrian

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiViewModel
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_live_antrian.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class LiveAntrianActivity : BaseActivity() {
    private val vm : LiveAntrianViewModel by viewModel()
    private val mAdapter = LiveAntrianAdapter()
    private val vmm : MbiViewModel by viewModel()
    /**
     * Subscription to the search field's text changes; it is created in onCreate and disposed in
     * onDestroy, so it stays live for the whole activity.
     */
    private lateinit var search : Disposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_antrian)
        setToolbar("Live Antrian Klinik")
        initRecyclerGrid(recyclerAntrian)
        recyclerAntrian.adapter = mAdapter
        vmHandle()
        getList()

        swipeAntrian.setOnRefreshListener {
            // The swipe spinner is turned off at once because the shimmer started by getList
            // serves as the loading indicator instead.
            swipeAntrian.isRefreshing=false
            getList()
        }

        btnRefresh.setOnClickListener { getList() }
        // RxTextView.textChanges emits the current text on subscribe as well as every later
        // change, so an empty query is filtered at start and the adapter shows its full list.
        search = RxTextView.textChanges(editSearchLiveAntrian)
            .subscribe {
                mAdapter.filter.filter(it)
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        search.dispose()
    }

    private fun vmHandle() {
        vm.data.observe(this, Observer {
            if (it == null) return@Observer
            // An empty list from the server is shown as the empty panel with a fixed message, and
            // the recycler stays hidden.
            if (it.isEmpty()) {
                textMessage?.text = "Data tidak tersedia"
                linearKosong.visibility = View.VISIBLE
                recyclerAntrian.visibility = View.GONE

            } else {
                linearKosong.visibility = View.GONE
                recyclerAntrian.visibility = View.VISIBLE
                mAdapter.setData(it)
            }

        })

        vm.event.observe(this, Observer {
            if (it == null) return@Observer
            // A loading event only hides the list; the shimmer and empty panel keep the state
            // getList set.
            if (it.isLoading) recyclerAntrian.visibility = View.GONE
            // A null isSuccess means no outcome yet, so the shimmer keeps running; any non-null
            // value ends it.
            if (it.isSuccess != null) {
                shimmerLiveAntrian.stopShimmer()
                shimmerLiveAntrian.visibility = View.GONE
                if (!it.isSuccess) {
                    linearKosong.visibility = View.VISIBLE
                    it.message?.let { pesan ->
                        textMessage.text = pesan.toString()
                        // A message containing "tidak ditemukan" is treated as no data, with no
                        // retry button; any other failure shows the problem picture and the
                        // refresh button.
                        if (pesan.contains("tidak ditemukan")) {
                            imageNoData.setImageResource(R.drawable.ic_data_kosong)
                            btnRefresh.visibility = View.GONE
                        } else {
                            imageNoData.setImageResource(R.drawable.ic_bermasalah)
                            btnRefresh.visibility = View.VISIBLE
                        }

                    }

                }
            }
        })
    }

    private fun getList() {
        shimmerLiveAntrian.visibility = View.VISIBLE
        shimmerLiveAntrian.startShimmer()
        linearKosong.visibility = View.GONE
        recyclerAntrian.visibility = View.GONE
        // Each call posts its own delayed request, so the placeholder shows for at least 1500 ms
        // and two quick refreshes send two requests.
        Handler().postDelayed(
            {
                vm.getAntrian()
            },1500L)

    }
}
