/*
 * Shows a list of appointments with a shimmer placeholder, an empty-or-error panel and a detail
 * dialog that opens when an item is clicked. onResume and the two refresh controls call getList,
 * which hides the content, starts the shimmer and then asks the view model for one of two lists
 * chosen by position. The view model's data and event LiveData then decide what the screen shows.
 * position comes from setStatus and is kept across recreation through the saved state, and a
 * pending appointment notification in the session opens its detail dialog once on creation.
 */
package com.lorvotia.rsbhayangkara.view.fragments.order_proccess.history

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseFragment
import com.lorvotia.rsbhayangkara.model.response.list_appointment.ListAppointmentItem
import com.lorvotia.rsbhayangkara.view.fragments.DetailFragment
import com.lorvotia.rsbhayangkara.view.fragments.order_proccess.HistoryAdapter
import com.lorvotia.rsbhayangkara.view.fragments.order_proccess.HistoryProccessViewModel

import kotlinx.android.synthetic.main.fragment_history_order.*
import kotlinx.android.synthetic.main.fragment_history_order.view.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class HistoryOrderFragment : BaseFragment() {
    /**
     * Root view saved in onViewCreated, used later for the dialog context through !!; the
     * observers are bound to viewLifecycleOwner, so they only run while this is set.
     */
    private var views: View? = null
    /**
     * A value of 1 loads getHistory and any other value loads getHistoryDaftar; 0 also shows the
     * queue-check dialog when a non-empty list arrives.
     */
    private var position = 0
    private val vm by viewModel<HistoryProccessViewModel>()
    private val mAdapter = HistoryAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views = view
        initRecycler(recyclerHistory)
        view.recyclerHistory.adapter = mAdapter

        vmHandle()

        swipeHistory.setOnRefreshListener {
            // The swipe spinner is cleared at once so the shimmer started by getList is the only
            // loading indicator.
            swipeHistory.isRefreshing = false
            getList()
        }

        btnRefresh.setOnClickListener {
            getList()
        }

        // The clicked item is passed to a DetailFragment shown on the activity's fragment manager.
        val clickSubscription = mAdapter.getClickEvent().subscribe {
            val fragment = DetailFragment(true)
            fragment.setData(it)
            fragment.show(
                requireActivity().supportFragmentManager,
                "said"
            )
        }
        // The subscription is disposed when the view is destroyed, so a fresh one is made each
        // time onViewCreated runs.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) clickSubscription.dispose()
        })
    }

    private fun getList() {
        shimmerOrder.visibility = View.VISIBLE
        shimmerOrder.startShimmer()
        linearKosong.visibility = View.GONE
        recyclerHistory.visibility = View.GONE
        // Give the shimmer a moment before loading the list for the selected tab
        Handler(Looper.getMainLooper()).postDelayed({
           when(position) {
               1 -> vm.getHistory()
               else -> vm.getHistoryDaftar()

           }
        }, 1500)
    }

    private fun vmHandle() {
        vm.data.observe(viewLifecycleOwner, { items ->
            items?.let {
                if (items.isNotEmpty()) {
                    // This runs on every non-empty emission, so each onResume reload with position
                    // 0 shows the dialog again.
                    if (position == 0) {
                        val mBuilder = AlertDialog.Builder(views!!.context)
                        val mView = layoutInflater.inflate(R.layout.dialog_cek_antrian, null)
                        mBuilder.setView(mView)
                        val dialog = mBuilder.create()
                        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
                        dialog.show()
                    }
                    linearKosong.visibility = View.GONE
                    recyclerHistory.visibility = View.VISIBLE
                    mAdapter.setData(items)
                } else {
                    recyclerHistory.visibility = View.GONE
                    textMessage?.text = "Data tidak tersedia"
                    linearKosong.visibility = View.VISIBLE
                }
            }


        })
        vm.event.observe(viewLifecycleOwner, { events ->
            events?.let {
                if (events.isLoading) {
                }
                val isSuccess = events.isSuccess
                // A null isSuccess leaves the shimmer running. On true the list is shown by the
                // data observer, and on false the empty panel appears.
                isSuccess?.let {
                    shimmerOrder.stopShimmer()
                    shimmerOrder.visibility = View.GONE
                    if (!isSuccess) {
                        linearKosong.visibility = View.VISIBLE
                        events.message?.let {

                            textMessage.text = events.message.toString()
                            // A message containing this text is treated as no data, with the empty
                            // image and no retry; any other failure shows the error image and the
                            // retry button.
                            if (events.message.contains("tidak ditemukan")) {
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
        })
    }

    fun setStatus(pos: Int) {
        position = pos
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("position", position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without saved state, any value set by setStatus before creation is kept.
        position = savedInstanceState?.getInt("position", position) ?: position
        getSession()
        Log.i("autolog", "sessionPref.dataNotif() history: ${sessionPref.dataNotif()}")
        if(sessionPref.typeNotif() == "appointment") {
            val fragment = DetailFragment(true)
            fragment.setData(Gson().fromJson(sessionPref.dataNotif(), ListAppointmentItem::class.java))
            fragment.show(
                childFragmentManager,
                "said"
            )
            // The notification type is reset so the dialog opens only once for each stored
            // notification.
            sessionPref.typeNotif(sessionPref.KOSONG)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_history_order, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment returns to the foreground, including the first time it
        // is shown.
        getList()
    }
}
