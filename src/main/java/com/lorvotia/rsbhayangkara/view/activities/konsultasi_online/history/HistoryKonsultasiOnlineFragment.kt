/*
 * Lists the online consultation history for the user id from sessionPref and opens a detail screen
 * for a tapped entry. getList starts loading: it shows the shimmer placeholder and asks
 * CallZoomViewModel for the history after a delay. Results come back through two LiveData
 * observers set up in vmHandle. dataHistoryAll fills HistoryKosultasiAdapter or shows the empty
 * panel. event stops the shimmer and, on failure, shows the message with an image and refresh
 * button picked from its text. The list reloads on every onResume, from the refresh button and
 * from a swipe.
 */
package com.lorvotia.rsbhayangkara.view.activities.konsultasi_online.history

import android.content.Intent
import android.os.Bundle
import android.os.Handler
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
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseFragment
import com.lorvotia.rsbhayangkara.view.view_model.konsultasi_online.CallZoomViewModel
import io.reactivex.disposables.Disposable

class HistoryKonsultasiOnlineFragment : BaseFragment() {

    /**
     * Set in onCreateView and null before that, so every use goes through ?.
     */
    private var vm: CallZoomViewModel? = null
    private var _view: View? = null
    /**
     * Created with the fragment rather than the view, so the same adapter and its data are reused
     * when the view is recreated.
     */
    private val mAdapter = HistoryKosultasiAdapter()
    /**
     * Handle for the clickEvent subscription, kept so the next onViewCreated can end it.
     */
    private var click: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // ViewModelProvider(this) scopes the view model to the fragment, so its LiveData survives
        // view recreation.
        vm = ViewModelProvider(this).get(CallZoomViewModel::class.java)
        return inflater.inflate(R.layout.fragment_history_konsultasi_online, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _view = view
        getSession()
        // TRANSACTIONSTATUS is force-unwrapped below, so a tapped item with a null status throws.
        // The adapter outlives the view, so the subscription from an earlier view is ended first.
        click?.dispose()
        click = this.mAdapter.clickEvent.subscribe { konsultasi ->
            // Settled consultations whose call has not started or is still active don't open the details
            if (konsultasi.TRANSACTIONSTATUS!! != "settlement" ||
                konsultasi.CALLSTATUS != null && konsultasi.CALLSTATUS != "1"
            ) {
                // For example, "pending" opens the details, and so does "settlement" with
                // CALLSTATUS "0". "settlement" with CALLSTATUS "1" or null does nothing.
                startActivity(
                    Intent(view.context, DetailHistoryKonsultasiOnlineActivity::class.java).apply {
                        // Each extra carries one field of the tapped item under a fixed string
                        // key, so renaming a key changes what the started activity receives.
                        putExtra("order_id", konsultasi.ORDERID)
                        putExtra("transaksi_time", konsultasi.TRANSACTIONTIME)
                        putExtra("transaksi_status", konsultasi.TRANSACTIONSTATUS)
                        putExtra("expired", konsultasi.EXPIRED_TIME)
                        putExtra("nama_dokter", konsultasi.NAMADOKTER)
                        putExtra("tgl_praktek", konsultasi.TANGGALPRAKTEK)
                        putExtra("jam_praktek", konsultasi.JADWALPRAKTEK)
                        putExtra("nominal", konsultasi.GROSSAMOUNT)
                        putExtra("bank", konsultasi.BANK)
                        putExtra("va", konsultasi.VA_NUMBER)
                        putExtra("BILL_KEY", konsultasi.BILL_KEY)
                        putExtra("BILLER_CODE", konsultasi.BILLER_CODE)
                        putExtra("payment_code", konsultasi.payment_code)
                        putExtra("store", konsultasi.store)
                        putExtra("id_transaksi", konsultasi.ID)
                        putExtra("paymentType", konsultasi.PAYMENTTYPE)
                        putExtra("jamKonsultasi", konsultasi.JamKonsultasi)
                        putExtra("fraudStatus", konsultasi.FRAUDSTATUS)
                    }
                )
            }
        }
        initRecycler(view.findViewById(R.id.recyclerHistoryKonsultasi))
        view.findViewById<RecyclerView>(R.id.recyclerHistoryKonsultasi).adapter = mAdapter
        vmHandle()
        view.findViewById<Button>(R.id.btnRefresh).setOnClickListener {
            getList()
        }
        view.findViewById<SwipeRefreshLayout>(R.id.swipeHistoryKonsultasi).setOnRefreshListener {
            // The swipe spinner is cleared at once, because progress is shown by the shimmer that
            // getList starts.
            view.findViewById<SwipeRefreshLayout>(R.id.swipeHistoryKonsultasi).isRefreshing = false
            getList()
        }
        vmHandle()
    }

    private fun getList() {
        // requireView throws without a view, so getList may only run between onViewCreated and
        // view destruction, as it does from onResume and the two listeners.
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerKonsultasiOnline)
            .startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerKonsultasiOnline).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linearKosong).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recyclerHistoryKonsultasi).visibility =
            View.GONE
        // The request is sent 1500 ms later, so the shimmer stays visible at least that long. A
        // null user id falls back to "0".
        Handler().postDelayed({
            vm?.historyAll(sessionPref.idUser() ?: "0")
        }, 1500)
    }

    private fun vmHandle() {
        // A null list is ignored. A non-empty list is shown, and an empty one swaps in the empty
        // panel with "Data tidak tersedia". The shimmer is left to the event observer.
        vm?.dataHistoryAll?.observe(viewLifecycleOwner, { item ->
            item?.let {
                if (it.isNotEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerHistoryKonsultasi).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.linearKosong).visibility =
                        View.GONE
                    mAdapter.setData(it)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.recyclerHistoryKonsultasi).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.textMessage)?.text =
                        "Data tidak tersedia"
                    requireView().findViewById<LinearLayout>(R.id.linearKosong).visibility = View.VISIBLE

                }
            }
        })
        // isLoading triggers nothing here. The loading state is set by getList and ended only when
        // isSuccess is non-null.
        vm?.event?.observe(viewLifecycleOwner, Observer { event ->
            event?.let {
                if (it.isLoading) {

                }
                // Any non-null isSuccess, true or false, ends loading and hides the shimmer.
                if (it.isSuccess != null) {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerKonsultasiOnline).stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerKonsultasiOnline).visibility =
                        View.GONE
                    if (it.isSuccess == false) {
                        requireView().findViewById<LinearLayout>(R.id.linearKosong).visibility =
                            View.VISIBLE
                        it.message?.let {
                            requireView().findViewById<TextView>(R.id.textMessage).text =
                                it.toString()
                            // A message containing "Tidak ada data" counts as no data: it gets the
                            // empty image and no refresh button. Any other failure message gets
                            // the problem image and a visible refresh button.
                            if (it.contains("Tidak ada data")) {
                                requireView().findViewById<ImageView>(R.id.imageNoData)
                                    .setImageResource(
                                        R.drawable.ic_data_kosong
                                    )
                                requireView().findViewById<Button>(R.id.btnRefresh).visibility =
                                    View.GONE
                            } else {
                                requireView().findViewById<ImageView>(R.id.imageNoData)
                                    .setImageResource(
                                        R.drawable.ic_bermasalah
                                    )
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
        // Runs on the first display too, so the initial load happens here rather than in
        // onViewCreated.
        getList()
    }
}
