/*
 * Shows the list of empty hospital rooms and lets a logged-in user open a booking sheet for one of
 * them. Each resume or refresh calls getList, which shows the shimmer and asks the view model for
 * the booking status. The event4 result builds a new adapter, and 1.5 s later getData fills it
 * through the data observer. The event observer ends the shimmer and picks the error image and
 * refresh button from the failure message. sessionPref must be loaded by getSession before the
 * login checks and before getList runs in onResume.
 */
package com.lorvotia.rsbhayangkara.view.activities.kamar_kosong

import android.os.Bundle
import android.os.Handler
import android.view.View

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity

import kotlinx.android.synthetic.main.activity_kamar_kosong.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class KamarKosongActivity : BaseActivity() {
    private val vm: KamarKosongViewModel by viewModel()
    /**
     * This starting adapter is replaced on each event4 result, so it is never attached to the
     * recycler.
     */
    private var mAdapter = KamarKosongAdapter(1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kamar_kosong)
        getSession()
        setToolbar("Kamar Kosong")
        vmHandle()

        // The history button stays hidden for guests because the layout default is not changed
        // here.
        if (sessionPref.isLogin()) {
            btnOption.visibility = View.VISIBLE
            btnOption.setOnClickListener {
                goto(HistoryKamarKosongActivity::class.java)
            }
        }

        swipeKamarKosong.setOnRefreshListener {
            // The spinner is stopped at once because getList shows the shimmer as the loading
            // indicator.
            swipeKamarKosong.isRefreshing = false
            getList()
        }

        btnRefresh.setOnClickListener { getList() }
    }

    private fun vmHandle() {
        // A null value is ignored. An empty list shows the no-data panel instead of the recycler.
        vm.data.observe(this) {
            if (it != null) {
                if (it.isNotEmpty()) {
                    linearKosong.visibility = View.GONE
                    recyclerKamarKosong.visibility = View.VISIBLE
                    mAdapter.setData(it)
                } else {
                    recyclerKamarKosong.visibility = View.GONE
                    textMessage?.text = "Data tidak tersedia"
                    linearKosong.visibility = View.VISIBLE
                }
            }
        }

        vm.event4.observe(this) {
            if (it != null) {
                if (it.isSuccess != null) {
                    // A true isSuccess gives mode 1, which hides each item's booking button. A
                    // false value gives mode 0, which shows it.
                    mAdapter = KamarKosongAdapter(if (it.isSuccess == true) 1 else 0)
                    initRecycler(recyclerKamarKosong)
                    recyclerKamarKosong.adapter = mAdapter
                    // The list is fetched 1500 ms later, so the data observer fills the adapter
                    // that was just attached.
                    Handler().postDelayed({
                        vm.getData()
                    }, 1500)

                    // Each new adapter gets its own subscription, and a click on its booking
                    // button opens the booking sheet for that item, or the login dialog for a
                    // guest.
                    mAdapter.clickEvent.subscribe { model ->
                        if (sessionPref.isLogin()) {
                            val fragment = BookKamarKosongFragment()
                            fragment.setData(model)
                            fragment.show(supportFragmentManager, "")
                        } else {
                            loginDialog()
                        }
                    }
                } else {
                    // A null isSuccess counts as a failed status check.
                    recyclerKamarKosong.visibility = View.GONE
                    textMessage?.text = "Gagal mengambil data"
                    linearKosong.visibility = View.VISIBLE
                }
            }
        }

        // A loading state only hides the recycler, and the shimmer started by getList stays on
        // until a result with a non-null isSuccess arrives.
        vm.event.observe(this) {
            if (it != null) {
                if (it.isLoading) {
                    recyclerKamarKosong.visibility = View.GONE
                }

                if (it.isSuccess != null) {
                    shimmerKamarKosong.stopShimmer()
                    shimmerKamarKosong.visibility = View.GONE
                    if (it.isSuccess == false) {
                        linearKosong.visibility = View.VISIBLE
                        if (it.message != null) {
                            textMessage.text = it.message.toString()
                            // A "not found" or "not available" message gets the empty-data image
                            // and no retry button. Any other message gets the error image and a
                            // visible retry button.
                            if (it.message!!.contains("tidak ditemukan") || it.message!!.contains("tidak tersedia")) {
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

    override fun onResume() {
        super.onResume()
        // The list is reloaded every time the screen comes back into view, for example after
        // closing the history screen.
        getList()
    }

    private fun getList() {
        if (sessionPref.isLogin())
            // A guest is checked with the ID "0". nik() is force-unwrapped only when the user is
            // logged in.
            vm.cekBookingStatus(sessionPref.nik()!!)
        else
            vm.cekBookingStatus("0")

        shimmerKamarKosong.visibility = View.VISIBLE
        shimmerKamarKosong.startShimmer()
        linearKosong.visibility = View.GONE
        recyclerKamarKosong.visibility = View.GONE
    }
}
