/*
 * Shows a list of inpatient facilities and opens a detail screen for the one chosen. On create, it
 * may first jump straight to the detail of a facility carried by a pending notification. It then
 * wires the adapter's click stream, the view model observers and the two refresh controls. Every
 * load goes through getList, which shows a shimmer and asks the view model for data after a delay.
 * The data and event observers then choose between the list and an empty or error panel. The click
 * subscription lives from onCreate until onDestroy disposes it.
 */
package com.lorvotia.rsbhayangkara.view.activities.rawat_inap

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.fasilitas.DataItemFasilitas
import com.lorvotia.rsbhayangkara.view.activities.fasilitas.DetailFasilitasActivity

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_rawat_inap.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class RawatInapActivity : BaseActivity() {

    private lateinit var click: Disposable
    private val vm : RawatInapViewModel by viewModel()
    private val mAdapter : RawatInapAdapter = RawatInapAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getSession()
        setContentView(R.layout.activity_rawat_inap)
        setToolbar("Fasilitas Rawat Inap")

        // The notification type is reset before navigating so this branch does not fire again on
        // the next onCreate. The stored JSON is parsed into a facility, and null fields become
        // empty strings under the same three keys a row click uses.
        if (sessionPref.typeNotif() == "fasilitas"){
            sessionPref.typeNotif(sessionPref.getKOSONG())
            val data = Gson().fromJson(sessionPref.dataNotif(),DataItemFasilitas::class.java)

            val keys = listOf("nama","keterangan","foto")
            val value = listOf(data.namaFasilitas ?: "",data.keterangan ?: "",data.foto ?: "")

            gotoWithParam(DetailFasilitasActivity::class.java,keys,value)
        }

        initRecycler(recyclerRawat)
        recyclerRawat.adapter = mAdapter

        // Kept in a field so onDestroy can dispose it; otherwise the subject would keep a
        // reference to this destroyed activity.
        click = mAdapter.clickEvent.subscribe {
            val keys = listOf("nama","keterangan","foto")
            val value = listOf(it.namaFasilitas ?: "",it.keterangan ?: "",it.foto ?: "")
            gotoWithParam(DetailFasilitasActivity::class.java,keys,value)
            Log.i("autolog","it.fOTO: "+it.foto)
        }

        // Observers are attached before the first load so both the loading event and the result
        // reach this screen.
        vmHandle()
        getList()

        swipeRawat.setOnRefreshListener {
            // The spinner is cleared at once because the shimmer shown by getList stands in as the
            // progress indicator.
            swipeRawat.isRefreshing = false
            getList()
        }

        btnRefresh.setOnClickListener {
            getList()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        click.dispose()
    }

    /**
     * Hides both the list and the empty panel so only the shimmer shows; the request starts 1500
     * ms later, and the observers below decide what replaces the shimmer.
     */
    private fun getList(){
        linearKosong.visibility = View.GONE
        recyclerRawat.visibility = View.GONE
        shimmerFasilitas.visibility = View.VISIBLE
        shimmerFasilitas.startShimmer()

        Handler().postDelayed({
            vm.getInap()
        },1500)
    }

    private fun vmHandle(){
        // A non-empty list fills the adapter, while an empty or null list shows the empty panel.
        // The shimmer is stopped only by the event observer, which the view model updates before
        // it sets data.
        vm.data.observe(this){
            if (it != null) {
                if (it.isNotEmpty()) {
                    linearKosong.visibility = View.GONE
                    recyclerRawat.visibility = View.VISIBLE
                    mAdapter.setData(it)
                } else {
                    recyclerRawat.visibility = View.GONE
                    textMessage?.text = "Data tidak tersedia"
                    linearKosong.visibility = View.VISIBLE
                }
            } else {
                recyclerRawat.visibility = View.GONE
                textMessage?.text = "Data tidak tersedia"
                linearKosong.visibility = View.VISIBLE
            }
        }

        vm.event.observe(this){
            if (it != null){
                if (it.isLoading){
                    recyclerRawat.visibility = View.GONE
                }

                // A non-null isSuccess marks the end of a load, whatever its outcome. On failure,
                // a message containing "tidak ditemukan" gets the no-data image with no retry
                // button. Any other message gets the problem image and a visible retry button.
                if (it.isSuccess != null){
                    shimmerFasilitas.stopShimmer()
                    shimmerFasilitas.visibility = View.GONE
                    if (!it.isSuccess!!){
                        linearKosong.visibility = View.VISIBLE

                        if (it.message != null){

                            textMessage.text = it.message.toString()

                            if (it.message!!.contains("tidak ditemukan")){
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

}
