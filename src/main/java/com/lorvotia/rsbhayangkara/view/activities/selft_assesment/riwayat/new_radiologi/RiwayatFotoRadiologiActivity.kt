/*
 * Shows the radiology photos of one history record and lets the user download any of them. The
 * record is read as a JSON string from sessionPref and turned into a DataItemRiwayatRadio with
 * Gson. If it has photo details, they fill a DetailListFotoRadiologiAdapter, and the adapter's
 * click stream either shows a toast or queues a DownloadManager download. If it has none, the
 * empty-state views are shown instead.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat.new_radiologi

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.riwayat.DataItemRiwayatRadio

import kotlinx.android.synthetic.main.activity_riwayat_foto_radiologi.*

class RiwayatFotoRadiologiActivity : BaseActivity() {

    private lateinit var mAdapter1: DetailListFotoRadiologiAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_riwayat_foto_radiologi)
        setToolbar("Foto Radiologi")
        // Runs before sessionPref is read just below.
        getSession()

        println()

        val deserialisasi = Gson()
        // The record comes from the JSON string held in sessionPref, not from the launching
        // Intent's extras.
        val model = deserialisasi.fromJson(sessionPref.intent(), DataItemRiwayatRadio::class.java)
        // Only a null detail list takes the empty-state branch; an empty but non-null list still
        // builds the adapter and simply shows no rows.
        if (model.DETAILFOTORADIOLOGI != null) {
            mAdapter1 = DetailListFotoRadiologiAdapter()
            initRecycler(recyclerRiwayatFoto)
            recyclerRiwayatFoto.adapter = mAdapter1
            mAdapter1.setData(model.DETAILFOTORADIOLOGI!!.toMutableList())

            mAdapter1.clickEvent.subscribe {
                // The value "-" marks a photo with no file; any other value is parsed as the
                // download URL.
                if (it.nAMAFILE == "-") {
                    toast("File tidak tersedia")
                } else {
                    val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val uri = Uri.parse(it.nAMAFILE)
                    val request = DownloadManager.Request(uri)
                    request.apply {
                        // The notification title is the photo's name, while the saved file name is
                        // built separately below.
                        setTitle(it.nAMAFOTO)
                        setDescription("Downloading")
                        setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        // Every photo is saved to the public Downloads folder under its own
                        // time-stamped file name.
                        setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Foto_Radiologi_${System.currentTimeMillis()}.jpg")
                    }
                    // The id returned by enqueue is not kept, so the only progress feedback is the
                    // system notification.
                    downloadManager.enqueue(request)
                }
            }
            textMessage.visibility = View.GONE
        } else {
            imageNoData.setImageResource(R.drawable.ic_data_kosong)
            linearKosong.visibility = View.VISIBLE
            textMessage.text = "Data tidak tersedia"
            recyclerRiwayatRadioPolisi.visibility = View.GONE
        }



    }
}
