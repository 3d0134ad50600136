/*
 * Shows the police laboratory detail that is stored in the session as JSON, lists its examination
 * rows through RiwayatDetailLaboratPolisiAdapter, and lets the user download the whole report as a
 * PDF. The download-all button calls downloadPDF, which queues a DownloadManager request into the
 * app's external Downloads folder and stores the generated file name in name. A broadcast receiver
 * registered in onCreate waits for the download-complete broadcast, rebuilds the file path from
 * name and opens the file in a PDF viewer through FileProvider. The receiver removes itself after
 * its first broadcast, and onDestroy removes it only if no broadcast has arrived by then.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_laboratorium_polisi

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View

import androidx.core.content.FileProvider

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.DataItemLaboratPolisi

import kotlinx.android.synthetic.main.activity_detail_laborat_polisi.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DetailLaboratPolisiActivity : BaseActivity() {
    /**
     * Read once when the activity is created, so every file name that downloadPDF builds on this
     * screen carries that same timestamp rather than the time of the click.
     */
    private val cal: Calendar = Calendar.getInstance()
    /**
     * Set by downloadPDF before the request is queued, and read by the receiver to rebuild the
     * path of the finished file.
     */
    private var name: String = ""
    private var downloadReceiver: BroadcastReceiver? = null

    private lateinit var mAdapter : RiwayatDetailLaboratPolisiAdapter

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_laborat_polisi)

        getSession()

        setToolbar("Detail Laboratorium Polisi")

        val gson = Gson()
        // The detail arrives as a JSON string held in the session rather than as intent extras,
        // and it is parsed into one DataItemLaboratPolisi.
        val data = gson.fromJson(sessionPref.intent(), DataItemLaboratPolisi::class.java)

        // A null list and an empty list both take the empty-state branch, which also hides the
        // download-all button.
        if (data.DETAILLABORATORIUMPOLISI.isNullOrEmpty()) {
            recyclerRiwayatLabPolis.visibility = View.GONE
            imageNoData.setImageResource(R.drawable.ic_data_kosong)
            linearKosong.visibility = View.VISIBLE
            textMessage.text = "Data tidak tersedia"
            btnRefresh.visibility = View.GONE
            btnUnduhSemuaLabPolisi.visibility = View.GONE
        } else { //ketika data tersedia
            mAdapter = RiwayatDetailLaboratPolisiAdapter()
            initRecycler(recyclerRiwayatLabPolis)
            recyclerRiwayatLabPolis.adapter = mAdapter
            mAdapter.setData(data.DETAILLABORATORIUMPOLISI.toMutableList())
            btnUnduhSemuaLabPolisi.isEnabled = true
            btnUnduhSemuaLabPolisi.setOnClickListener {
                toast("Mengunduh berkas Laboratorium")
                // When urlPdf is null, the toast still shows but no download is queued.
                data.urlPdf?.let {
                    downloadPDF(data.urlPdf)
                }
            }
        }

        downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctxt: Context, intent: Intent) {
                // Unregisters on the first download-complete broadcast it receives, and nulls the
                // field so that onDestroy does not unregister it a second time.
                unregisterReceiver(this)
                downloadReceiver = null
                toast("Berkas selesai diunduh")

                toast("Berkas tersimpan di folder 'Download'")

                val file = File(
                    getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        .toString() + "/" + name
                )

                val pdfIntent: Intent = Intent(Intent.ACTION_VIEW)
                pdfIntent.setDataAndType(
                    FileProvider.getUriForFile(
                        this@DetailLaboratPolisiActivity,
                        applicationContext.packageName + ".provider", file
                    ), "application/pdf"
                )
                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                startActivity(pdfIntent)
            }

        }
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onDestroy() {
        // Runs only if no broadcast has arrived yet, because the receiver already unregistered
        // itself and cleared the field when one did.
        downloadReceiver?.let { unregisterReceiver(it) }
        downloadReceiver = null
        super.onDestroy()
    }


    private fun downloadPDF(url: String) {
        // hh is the 12-hour clock, so a time of 14:05:09 is written as 02:05:09 in the file name.
        val dF = SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.US)

        var fileName = ""

        val downloadManager: DownloadManager =
            getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
        fileName =
            "Laboratorium_${sessionPref.namaPasien()}_${dF.format(cal.time)}.pdf"
                .also { name = it}

        request.setMimeType("application/pdf")

        // Uses the same folder and file name that the receiver later combines into its File, so
        // both paths point to the same file.
        request.setDestinationUri(
            Uri.fromFile(
                File(
                    getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString(),
                    fileName
                )
            )
        )
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setTitle(fileName)
        request.setDescription("Mengunduh berkas Laboratorium")

        downloadManager.enqueue(request)
    }
}
