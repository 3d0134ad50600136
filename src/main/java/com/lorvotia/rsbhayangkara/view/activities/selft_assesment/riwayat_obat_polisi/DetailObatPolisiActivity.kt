/*
 * Shows the medicine-detail rows of one record picked on the list screen. The record arrives as
 * JSON from sessionPref.intent() and is parsed with Gson into DataItemObatPolisi. Its DETAILOBAT
 * list goes to DetailObatPolisiAdapter, and when that list is null the empty-state views are shown
 * instead.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_obat_polisi

import android.os.Bundle
import android.view.View

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.DataItemObatPolisi

import kotlinx.android.synthetic.main.activity_detail_obat_polisi.*

class DetailObatPolisiActivity : BaseActivity() {

    private lateinit var mAdapter: DetailObatPolisiAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_obat_polisi)
        getSession()
        setToolbar("Detail Obat Polisi")

        val data = Gson().fromJson(sessionPref.intent(), DataItemObatPolisi::class.java)
        val list = data.DETAILOBAT

        // Only null takes the empty-state branch: an empty but non-null list still sets up the
        // adapter and shows an empty recycler.
        if (list != null) {
            mAdapter = DetailObatPolisiAdapter()
            initRecycler(recyclerRiwayatObatPolis)
            recyclerRiwayatObatPolis.adapter = mAdapter
            mAdapter.setData(list.toMutableList())
        } else {
            btnRefresh.visibility = View.GONE
            imageNoData.setImageResource(R.drawable.ic_data_kosong)
            linearKosong.visibility = View.VISIBLE
            textMessage.text = "Data tidak tersedia"
            recyclerRiwayatObatPolis.visibility = View.GONE
        }

    }
}
