/*
 * Shows one day's doctor schedule as a filterable list and opens the appointment screen for a
 * doctor who is present. setHari must be called before the view is created, because the day name
 * is read only once, in onViewCreated. The name is turned into a day number, observers on the view
 * model are attached, and getList shows a shimmer before asking for that day's schedule. Results
 * come back through vm.data, which fills the adapter or shows the empty panel. Status comes back
 * through vm.event, which stops the shimmer and picks the error image and retry button.
 */
package com.lorvotia.rsbhayangkara.view.activities.jadwal_dokter

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseFragment
import com.lorvotia.rsbhayangkara.view.activities.appointment.AppointmentActivity

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_jadwal_dokter.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class JadwalDokterFragment : BaseFragment() {

    private val vm: JadwalDokterViewModel by viewModel()
    private val mAdapter = JadwalDokterAdapter()
    /**
     * Both subscriptions are assigned in onViewCreated and disposed in onDestroyView and
     * onDestroy.
     */
    private lateinit var click: Disposable
    private lateinit var search: Disposable
    /**
     * The day name is set through setHari; if it is empty or unknown, intHari stays at 1.
     */
    private var hari = ""
    /**
     * The day number is sent to getJadwal as a string, so "Rabu" becomes "3".
     */
    private var intHari = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_jadwal_dokter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getSession()
        initRecycler(recyclerDokter)
        recyclerDokter.adapter = mAdapter

        vmHandle()

        // Day name to the day number the schedule request expects
        when (hari) {
            "Senin" -> intHari = 1
            "Selasa" -> intHari = 2
            "Rabu" -> intHari = 3
            "Kamis" -> intHari = 4
            "Jumat" -> intHari = 5
            "Sabtu" -> intHari = 6
            "Minggu" -> intHari = 7
        }

        Log.i("autolog", "hari: $hari")
        Log.i("autolog", "intHari: $intHari")

        getList()

        swipeDokter.setOnRefreshListener {
            // The swipe spinner is hidden at once, because the shimmer started by getList shows
            // the loading state instead.
            swipeDokter!!.isRefreshing = false
            getList()
        }

        btnRefresh.setOnClickListener {
            getList()
        }

        // AppointmentActivity opens only when the user is logged in and kehadiran is exactly
        // "Hadir". The clicked item is passed along as the "fromJadwal" extra.
        click = mAdapter.clickEvent.subscribe {
            if (sessionPref.isLogin() && it.kehadiran == "Hadir") {
                val intent = Intent(activity, AppointmentActivity::class.java)
                intent.putExtra("fromJadwalDokter", true)
                intent.putExtra("fromJadwal", it)
                startActivity(intent)
            } else toast("Dokter tidak hadir")
        }

        // The search field is looked up in the host activity, not in this fragment's layout. Every
        // text change reruns the adapter's filter, and so does the current text, which RxTextView
        // emits on subscribe.
        search = RxTextView.textChanges(requireActivity().findViewById<EditText>(R.id.editSearchDokter))
            .subscribe {
                mAdapter.filter.filter(it)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        click.dispose()
        search.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        click.dispose()
        search.dispose()
    }

    /**
     * Resets the screen to its loading state, then requests the schedule after 1500 ms. The result
     * arrives through the observers set up in vmHandle.
     */
    private fun getList() {
        shimmerJadwalDokter.visibility = View.VISIBLE
        shimmerJadwalDokter.startShimmer()
        linearKosong.visibility = View.GONE
        recyclerDokter.visibility = View.GONE

        Handler().postDelayed({
            vm.getJadwal(intHari.toString())
        }, 1500)
    }

    private fun vmHandle() {
        // A null list and an empty list both show the empty panel with "Data tidak tersedia". A
        // non-empty list replaces the adapter's data.
        vm.data.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.isNotEmpty()) {
                    recyclerDokter.visibility = View.VISIBLE
                    linearKosong.visibility = View.GONE
                    mAdapter.setData(it)
                } else {
                    recyclerDokter.visibility = View.GONE
                    textMessage?.text = "Data tidak tersedia"
                    linearKosong.visibility = View.VISIBLE
                }
            } else {
                recyclerDokter.visibility = View.GONE
                textMessage?.text = "Data tidak tersedia"
                linearKosong.visibility = View.VISIBLE
            }
        }

        vm.event.observe(viewLifecycleOwner) {
            if (it != null) {
                if (!it.isLoading) {
                    recyclerDokter.visibility = View.GONE
                }

                // A null isSuccess is the loading event, so the shimmer keeps running until a
                // finished event arrives.
                if (it.isSuccess != null) {
                    shimmerJadwalDokter.stopShimmer()
                    shimmerJadwalDokter.visibility = View.GONE

                    if (!it.isSuccess) {
                        linearKosong.visibility = View.VISIBLE

                        val msg = it.message
                        if (msg != null) {
                            textMessage.text = msg
                            // "Not found" and "not available" messages show the empty-data image
                            // with no retry button. Any other failure message shows the problem
                            // image and the refresh button.
                            if (msg.contains("tidak ditemukan") || msg.contains("tidak tersedia")) {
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

    /**
     * Must be called before onViewCreated, which is the only place hari is read.
     */
    fun setHari(pos: String) {
        this.hari = pos
    }
}
