/*
 * Displays the radiology examinations of one history entry and lets the user download all of their
 * PDF reports at once. onCreate parses the entry from JSON kept in sessionPref. It then either
 * shows an empty-state panel or fills a DetailRadiologiAdapter and wires the download-all button.
 * Each download goes through downloadPDF, which queues a DownloadManager request into the app's
 * external Downloads folder under a name built from the patient name, a timestamp and a running
 * counter.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat.new_radiologi

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.riwayat.DataItemRiwayatRadio

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class NewDetailRadiologiActivity : BaseActivity() {
    private val mAdapter = DetailRadiologiAdapter()
    /**
     * Captured once when the activity is created and never advanced in this code, so every file
     * name uses that same timestamp.
     */
    private val cal = Calendar.getInstance()
    private var name = ""
    /**
     * Incremented before each use, so names within one activity instance carry the suffixes 1, 2,
     * 3 and stay distinct despite the fixed timestamp.
     */
    private var downloadCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_radiologi_new)
        setToolbarRiwayat("Detail Radiologi")
        findViewById<TextView>(R.id.btnRiwayatLain).text = "Foto"
        // The shared toolbar button is relabelled and opens the photo history screen through goto.
        findViewById<TextView>(R.id.btnRiwayatLain).setOnClickListener { goto(RiwayatFotoRadiologiActivity::class.java) }
        getSession()
        // getSession runs before sessionPref is read. The parsed detail list may be null or empty,
        // and either case selects the empty state below.
        val data = Gson().fromJson<DataItemRiwayatRadio>(sessionPref.intent(), DataItemRiwayatRadio::class.java)
        val detailRadiologi = data.dETAILRADIOLOGI
        if (detailRadiologi == null || detailRadiologi.isEmpty()) {
            findViewById<ImageView>(R.id.imageNoData).setImageResource(R.drawable.ic_data_kosong)
            findViewById<LinearLayout>(R.id.linearKosong).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textMessage).text = "Data tidak tersedia"
            findViewById<RecyclerView>(R.id.recyclerRiwayatRadioPolisi).visibility = View.GONE
            findViewById<Button>(R.id.btnRefresh).visibility = View.GONE
            findViewById<Button>(R.id.btnUnduhSemuaRadiologi).visibility = View.GONE
        } else {
            initRecycler(findViewById<RecyclerView>(R.id.recyclerRiwayatRadioPolisi))
            findViewById<RecyclerView>(R.id.recyclerRiwayatRadioPolisi).adapter = mAdapter
            mAdapter.setData(detailRadiologi.toMutableList())

            findViewById<Button>(R.id.btnUnduhSemuaRadiologi).isEnabled = true
            // Downloads every report that has a PDF link
            findViewById<Button>(R.id.btnUnduhSemuaRadiologi).setOnClickListener {
                toast("Mengunduh berkas Radiologi")
                // Walks the full parsed list, not the adapter's possibly filtered dataList, and
                // skips entries whose urlPdf is null or empty. For example, three entries of which
                // only two have links enqueue two downloads.
                for (i in detailRadiologi.indices) {
                    if (detailRadiologi[i].urlPdf != null && detailRadiologi[i].urlPdf != "") {
                        downloadPDF(detailRadiologi[i].urlPdf!!)
                    }
                }
            }
        }

        mAdapter.clickEventFoto.subscribe { }
    }

    private fun downloadPDF(url: String) {
        // In this pattern hh is the 12-hour clock field, so morning and evening times of the same
        // hour format alike.
        val sdf = SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.US)
        val mgr: DownloadManager = this.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadUri: Uri = Uri.parse(url)
        val request = DownloadManager.Request(downloadUri)
        // The name is stored in the field, which keeps only the most recent one. For example, the
        // second file queued in a session is named Radiologi_<patient name>_<timestamp>_2.pdf.
        name = "Radiologi_${sessionPref.namaPasien()}_${sdf.format(cal.time)}_${++downloadCount}.pdf"
        request.setMimeType("application/pdf")
            .setDestinationUri(Uri.fromFile(File("${this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)}", name)))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setTitle(name)
            .setDescription("Mengunduh berkas Radiologi")
        // enqueue returns at once while the system service carries out the download, and the id it
        // returns is not kept.
        mgr.enqueue(request)
    }

}
