/*
 * Lists the user's family members. On every resume it shows a shimmer placeholder, waits 1500 ms,
 * then asks DataKeluargaViewModel for the list using the session's user id. Two LiveData observers
 * drive the screen: data fills DataKeluargaAdapter or shows the empty panel, while event stops the
 * shimmer and shows messages. Tapping a row stores the item as Gson JSON through
 * sessionPref.intent before opening UbahDataKeluargaActivity. The FAB opens
 * TambahDataKeluargaActivity.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.data_keluarga

import android.os.Bundle
import android.os.Handler
import android.view.View

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.DataKeluargaViewModel

import kotlinx.android.synthetic.main.activity_data_keluarga.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class DataKeluargaActivity : BaseActivity() {

    private val vm: DataKeluargaViewModel by viewModel()
    var idCustomer = ""
    private lateinit var mAdapter: DataKeluargaAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_keluarga)

        getSession()
        setToolbar("Data Keluarga")
        // The observers are registered before mAdapter is assigned. LiveData only delivers once
        // the activity is started, which comes after onCreate has set mAdapter.
        vmHandle()

        fabAddKeluarga.setOnClickListener {
            goto(TambahDataKeluargaActivity::class.java)
        }

        mAdapter = DataKeluargaAdapter()
        initRecycler(recyclerKeluarga)
        recyclerKeluarga.adapter = mAdapter
        mAdapter.clickEvent.subscribe {
            // The selected member reaches the edit screen through sessionPref, not through Intent
            // extras, so this must run before goto.
            sessionPref.intent(Gson().toJson(it))
            goto(UbahDataKeluargaActivity::class.java)
        }

        swipeKeluarga.setOnRefreshListener {
            // The swipe spinner is hidden at once because getList shows the shimmer as its own
            // loading indicator.
            swipeKeluarga.isRefreshing = false
            getList()
        }

    }

    private fun vmHandle() {
        vm.data.observe(this){
            // A null value is ignored and the current views stay as they are.
            if (it != null){
                if(it.isNotEmpty()) {
                    linearKosong.visibility = View.GONE
                    recyclerKeluarga.visibility = View.VISIBLE
                    mAdapter.setData(it)
                } else {
                    textMessage?.text = "Data tidak tersedia"
                    recyclerKeluarga.visibility = View.GONE
                    linearKosong.visibility = View.VISIBLE
                }
            }
        }

        vm.event.observe(this) {
            it?.let {
                if (it.isLoading){
                    swipeKeluarga.isRefreshing = false
                }
                // A null isSuccess means no outcome yet, so the shimmer keeps running.
                if (it.isSuccess != null){
                    shimmerDataKeluarga.visibility = View.GONE
                    shimmerDataKeluarga.stopShimmer()
                    if(!it.isSuccess){
                        textMessage?.text = it.message
                        recyclerKeluarga.visibility = View.GONE
                        linearKosong.visibility = View.VISIBLE
                    }
                }
                // Any message overwrites textMessage after the branches above, including on
                // success.
                it.message?.let {
                    textMessage?.text = it.toString()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching in onResume also reloads the list after returning from the add or edit screen.
        getList()
    }

    private fun getList() {

        recyclerKeluarga.visibility = View.GONE
        linearKosong.visibility = View.GONE
        shimmerDataKeluarga.visibility = View.VISIBLE
        shimmerDataKeluarga.startShimmer()

        val map = HashMap<String, String>().apply {
            // The request carries the single key id_user.
            this["id_user"]= sessionPref.idUser().toString()
        }

        // Handler() uses the main Looper here. The delay keeps the shimmer visible for 1.5 s
        // before the request starts.
        Handler().postDelayed({
            vm.getListKeluarga(map)
        }, 1500)
    }
}
