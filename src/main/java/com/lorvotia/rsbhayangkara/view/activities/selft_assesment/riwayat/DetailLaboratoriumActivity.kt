/*
 * Shows the laboratorium detail rows of one history record and downloads that record's PDF report.
 * The record arrives as JSON from sessionPref.intent(). Its DETAILLABORATORIUM list feeds
 * DetailLaboratoriumAdapter, or an empty-state panel when the list is null or empty, and its
 * urlPdf backs the download button. A click sets the shared name field first, then downloadPDF
 * enqueues a DownloadManager request saved under that name in the public Downloads folder. A
 * receiver registered in onCreate rebuilds the same path from name when a download-complete
 * broadcast arrives and opens the file in a PDF viewer; onDestroy unregisters it if it has not
 * fired yet.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.riwayat.DataItemRiwayatLab

import java.io.File

class DetailLaboratoriumActivity : BaseActivity() {

    /**
     * File name shared by the click handler, downloadPDF and the receiver; it stays empty until
     * the download button is first pressed.
     */
    private var name: String = ""
    private val mAdapter = DetailLaboratoriumAdapter()
    /**
     * Holds the live receiver so onDestroy can unregister it. It is null once the receiver has
     * unregistered itself, because unregistering the same receiver twice throws
     * IllegalArgumentException.
     */
    private var receiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_laboratorium)
        getSession()

        setToolbar("Detail Laboratorium")

        // This parse is used only for urlPdf, which the click handler reads later.
        val lab = Gson().fromJson(
            sessionPref.intent(), DataItemRiwayatLab::class.java
        )

        val result =
            Gson().fromJson(sessionPref.intent(), DataItemRiwayatLab::class.java).DETAILLABORATORIUM
        if (result.isNullOrEmpty()) {
            findViewById<Button>(R.id.btnRefresh).visibility = View.GONE
            findViewById<ImageView>(R.id.imageNoData).setImageResource(R.drawable.ic_data_kosong)
            findViewById<LinearLayout>(R.id.linearKosong).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textMessage).text = "Data tidak tersedia"
            findViewById<RecyclerView>(R.id.recyclerRiwayatRadioPolisi).visibility = View.GONE
            findViewById<Button>(R.id.btnUnduhSemuaLab).visibility = View.GONE
        } else {
            initRecycler(findViewById(R.id.recyclerRiwayatLabNew))
            findViewById<RecyclerView>(R.id.recyclerRiwayatLabNew).adapter = mAdapter
            mAdapter.setData(result.toMutableList())
            findViewById<Button>(R.id.btnUnduhSemuaLab).isEnabled = true
            findViewById<Button>(R.id.btnUnduhSemuaLab).setOnClickListener {
                // Must be set before downloadPDF, which uses it as both the title and the
                // destination file name; for example, patient name X gives Laboratorium-X.pdf.
                name = "Laboratorium-" + sessionPref.namaPasien() + ".pdf"
                // With a null urlPdf the click does nothing and no toast appears.
                if (lab.urlPdf != null) {
                    toast("Mengunduh berkas Laboratorium")
                    downloadPDF(lab.urlPdf)
                }
            }
        }

        // Opens the downloaded PDF once the download has finished
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(ctxt: Context, intent: Intent) {
                // The receiver handles a single broadcast: it unregisters at once and clears the
                // field so onDestroy does not unregister it a second time.
                unregisterReceiver(this)
                receiver = null
                toast("Berkas selesai diunduh")
                try {
                    val file =
                        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + name)
                    // getUriForFile throws unless a FileProvider with this authority covers the
                    // Downloads path; any such exception falls into the catch, and nothing is
                    // opened.
                    val fileURI = FileProvider.getUriForFile(
                        this@DetailLaboratoriumActivity,
                        applicationContext.packageName + ".provider",
                        file
                    )

                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(fileURI, "application/pdf")
                    // Lets the viewer app read the content URI without holding storage permission
                    // of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    startActivity(intent)

                } catch (e: Exception) {
                }
            }
        }.also { receiver = it }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onDestroy() {
        receiver?.let { unregisterReceiver(it) }
        receiver = null
        super.onDestroy()
    }

    private fun downloadPDF(url: String?) {
        try {
            val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val uri = Uri.parse(url)
            val request = DownloadManager.Request(uri)
            request.setMimeType("application/pdf")
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setTitle(name)
            request.setDescription("Berkas Laboratorium Klinik Contoh")
            // Uses the same folder and name that the receiver later rebuilds, so the two must stay
            // in step.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
            downloadManager.enqueue(request)
        } catch (e: Exception) {
            toast("Gagal mengunduh PDF")
            Log.d("Eror", e.stackTraceToString())
        }
    }
}
