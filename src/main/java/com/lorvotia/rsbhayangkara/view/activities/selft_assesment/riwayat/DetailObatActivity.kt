/*
 * Shows the medicine detail rows of one history record, read as JSON from sessionPref.intent() and
 * passed to DetailObatAdapter.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.riwayat.DataItemObat

class DetailObatActivity : BaseActivity() {

    private val mAdapter = DetailObatAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_obat)

        setToolbar("Detail Obat")
        getSession()

        // DETAILOBAT may be null as well as empty. In both cases the empty-state panel is shown
        // instead of the list, and the refresh button is hidden.
        val obat = Gson().fromJson(sessionPref.intent(), DataItemObat::class.java).DETAILOBAT
        if (obat.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.imageNoData).setImageResource(R.drawable.ic_data_kosong)
            findViewById<LinearLayout>(R.id.linearKosong).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textMessage).text = "Data tidak tersedia"
            findViewById<RecyclerView>(R.id.recyclerRiwayatObatDetail).visibility = View.GONE
            findViewById<Button>(R.id.btnRefresh).visibility = View.GONE
        } else {
            // The list is set up only on this branch; in the empty case the RecyclerView stays
            // hidden and has no adapter.
            initRecycler(findViewById(R.id.recyclerRiwayatObatDetail))
            findViewById<RecyclerView>(R.id.recyclerRiwayatObatDetail).adapter = mAdapter
            mAdapter.setData(obat.toMutableList())
        }
    }
}
