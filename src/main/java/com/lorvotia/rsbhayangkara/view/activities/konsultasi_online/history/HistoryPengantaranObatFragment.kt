/*
 * Loads the signed-in user's medicine-delivery history through CallZoomViewModel and shows it with
 * HistoryPengantaranObatAdapter. Each resume shows a shimmer placeholder and, one second later,
 * asks the view model for the list. Two LiveData observers then choose between the list, an
 * empty-data panel and an error panel with a refresh button. Tapping a row, or arriving with a
 * stored delivery-success notification, opens DetailHistoryPengantaranObatActivity with a JSON
 * string under the key data.
 */
package com.lorvotia.rsbhayangkara.view.activities.konsultasi_online.history

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseFragment
import com.lorvotia.rsbhayangkara.view.view_model.konsultasi_online.CallZoomViewModel

class HistoryPengantaranObatFragment : BaseFragment() {
    private var _view: View? = null
    private var vm: CallZoomViewModel? = null
    /**
     * Created with the fragment rather than with its view, so the adapter and its click
     * subscription outlive view recreation.
     */
    private val mAdapter = HistoryPengantaranObatAdapter()
    /**
     * Stops a second subscription to clickEvent when onViewCreated runs again for a new view of
     * the same fragment instance.
     */
    private var clickSubscribed = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the view model and its LiveData persist while the fragment's
        // view is recreated.
        vm = ViewModelProvider(this)[CallZoomViewModel::class.java]
        return inflater.inflate(R.layout.fragment_history_pengantaran_obat, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _view = view
        getSession()
        if (!clickSubscribed) vm?.launch {
            mAdapter.clickEvent.subscribe {
                // The tapped entry is turned into a JSON string with Gson and passed under the key
                // data.
                gotoWithParam(
                    DetailHistoryPengantaranObatActivity::class.java,
                    listOf("data"), listOf(
                        Gson().toJson(
                            it
                        )
                    )
                )
            }
        }
        clickSubscribed = true

        initRecycler(requireView().findViewById(R.id.recyclerHistoryPengantaranObat))
        requireView().findViewById<RecyclerView>(R.id.recyclerHistoryPengantaranObat).adapter =
            mAdapter
        vmHandle()

        requireView().findViewById<Button>(R.id.btnRefresh).setOnClickListener {
            getList()
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeHistoryPengantaranObat)
            .setOnRefreshListener {
                // The swipe spinner is cleared at once because getList shows the shimmer as the
                // loading indicator.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeHistoryPengantaranObat).isRefreshing =
                    false
                getList()
            }
        // A stored notification of type sukses_pengantaran_obat opens the detail screen directly.
        // Its stored payload goes under the same data key the tap path uses, and any other type is
        // ignored.
        if (sessionPref.dataNotif() != sessionPref.KOSONG) {
            Log.i("autolog", "sessionPref.dataNotif(): ${sessionPref.dataNotif()}")
            when (sessionPref.typeNotif()) {
                "sukses_pengantaran_obat" -> {

                    gotoWithParam(
                        DetailHistoryPengantaranObatActivity::class.java,
                        listOf("data"),
                        listOf(sessionPref.dataNotif()!!)
                    )
                }

                else -> {

                }
            }

        }
    }

    private fun vmHandle() {
        // Null data is ignored. A non-empty list shows the RecyclerView and fills the adapter,
        // while an empty one shows the empty panel with a fixed no-data message. The shimmer is
        // stopped by the eventObat observer, not here.
        vm?.dataHistoryPengantaranObat?.observe(viewLifecycleOwner, Observer { data ->
            data?.let {
                if (it.isNotEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerHistoryPengantaranObat).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.linearKosong).visibility =
                        View.GONE
                    mAdapter.setData(it)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.recyclerHistoryPengantaranObat).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.textMessage)?.let { text ->
                        text.text = "Data tidak tersedia"
                    }
                    requireView().findViewById<LinearLayout>(R.id.linearKosong).visibility =
                        View.VISIBLE
                }
            }
        })
        vm?.eventObat?.observe(viewLifecycleOwner, Observer { event ->
            event?.let {
                it.isLoading
                // Only an event with isSuccess set ends loading. The shimmer stops and hides
                // whether the request succeeded or failed.
                it.isSuccess?.let { success ->
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPengantaranObat)
                        .stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPengantaranObat).visibility =
                        View.GONE
                    // On failure the message picks the panel. Text containing "Tidak ada riwayat"
                    // counts as no history and shows the empty image without a refresh button. Any
                    // other message shows the problem image with the refresh button so the user
                    // can retry. A null message leaves the panel's previous text and image in
                    // place.
                    if (!success) {
                        requireView().findViewById<LinearLayout>(R.id.linearKosong).visibility =
                            View.VISIBLE
                        event.message?.let { message ->
                            requireView().findViewById<TextView>(R.id.textMessage).text =
                                message.toString()
                            if (message.contains("Tidak ada riwayat")) {
                                requireView().findViewById<ImageView>(R.id.imageNoData)
                                    .setImageResource(R.drawable.ic_data_kosong)
                                requireView().findViewById<Button>(R.id.btnRefresh).visibility =
                                    View.GONE
                            } else {
                                requireView().findViewById<ImageView>(R.id.imageNoData)
                                    .setImageResource(R.drawable.ic_bermasalah)
                                requireView().findViewById<Button>(R.id.btnRefresh).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                }
            }
        })


    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the first, so coming back from the detail screen
        // refreshes the list. The view already exists here because onViewCreated ran earlier.
        getList()
    }

    private fun getList() {
        // Resets the screen to its loading state: shimmer on, with the list and empty panel hidden
        // until an observer reveals one of them.
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPengantaranObat).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPengantaranObat).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linearKosong).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recyclerHistoryPengantaranObat).visibility =
            View.GONE
        // The request is sent one second later on the current thread's looper. A null user id is
        // sent as the string "0".
        Handler().postDelayed({
            vm?.historyPengantaranObat(sessionPref.idUser() ?: "0")
        }, 1000)
    }

}
