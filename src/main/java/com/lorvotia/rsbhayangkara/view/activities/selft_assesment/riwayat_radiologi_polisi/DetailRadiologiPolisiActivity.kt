/*
 * Shows one police radiology record, parsed from JSON in the session, and lets the user download
 * its photo and its PDF through DownloadManager. A PDF tap stores the download id in pdfDownloadId
 * and the file name in name. A receiver registered in onCreate waits for the completion with that
 * id, rebuilds the file path from name and opens the file through a FileProvider. The receiver
 * unregisters itself after that completion, and onDestroy unregisters it only if it is still held
 * in receiver.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_radiologi_polisi

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.Button
import android.widget.EditText

import androidx.core.content.FileProvider

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.DataItemRadilogiPolisi

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DetailRadiologiPolisiActivity : BaseActivity() {
    private val cal = Calendar.getInstance()
    /**
     * Set on each PDF tap and read by the receiver to find the file. A second tap before
     * completion replaces it along with pdfDownloadId, so only the latest PDF is opened.
     */
    private var name=""
    /**
     * -1 means no PDF has been queued, and the receiver ignores every completion until a real id
     * is stored here.
     */
    private var pdfDownloadId = -1L
    /**
     * Cleared once the receiver removes itself, so onDestroy does not unregister it a second time,
     * which Android rejects with IllegalArgumentException.
     */
    private var receiver: BroadcastReceiver? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_radiologi_polisi)
        setToolbar("Detail Radiologi Polisi")
        getSession()
        // Both click listeners below share this parsed record.
        val data = Gson().fromJson(sessionPref.intent(), DataItemRadilogiPolisi::class.java)

        val edtNoRm: EditText = findViewById(R.id.edtNoRM)

        edtNoRm.setText("menunggu api")
        val edtNamaPemeriksaan: EditText = findViewById(R.id.edtPemeriksaan)
        edtNamaPemeriksaan.setText(data.NAMAPEMERIKSAAN?:"-")
        val edtUnit: EditText = findViewById(R.id.edtUnit)
        edtUnit.setText(data.NAMA?:"-")
        findViewById<EditText>(R.id.edtHasilRadiologi).setText("menunggu api")
        findViewById<EditText>(R.id.edtStatusCito).setText("menunggu api")
        val edtExpertise: EditText = findViewById(R.id.edtExpertise)
        edtExpertise.setText(data.EXPERTISE?:"-")
        findViewById<EditText>(R.id.edtJumlahFilm).setText("menunggu api")
        val btnDownloadFoto: Button = findViewById(R.id.btnDownloadFoto)
        btnDownloadFoto.setOnClickListener {
            if (data?.FOTO == null){
                toast("File tidak tersedia")
            }else{
                val mgr = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // FOTO goes through toString before parsing. Its download id is not kept, so the
                // receiver never reacts to photo downloads.
                val downloadUri = Uri.parse(data.FOTO.toString())
                val request = DownloadManager.Request(downloadUri).apply {
                    setTitle(data.NAMAPEMERIKSAAN)
                    setDescription("Downloading")
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    // Every photo is saved in Downloads under its own time-stamped name.
                    setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Radiologi_${System.currentTimeMillis()}.jpg")
                }
                mgr.enqueue(request)
            }
        }

        //download pdf
        val btnDownloadPDF: Button = findViewById(R.id.btnDownloadPDF)
        btnDownloadPDF.setOnClickListener {
            // A null URL and an empty URL both count as no file.
            if (data?.urlPDF == null || data.urlPDF == ""){
                toast("File tidak tersedia")
            }else{
                // HH is a 24-hour field. The current time is read on each tap, so repeated
                // downloads here get their own timestamp.
                val dateFormat = SimpleDateFormat("dd-MM-yyyy_HH-mm-ss-SSS", Locale.US)

                val mgr = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val downloadUri = Uri.parse(data.urlPDF)
                val request = DownloadManager.Request(downloadUri)
                // This gives Radiologi_<patient name>_<dd-MM-yyyy_HH-mm-ss-SSS>.pdf, saved under the
                // public Downloads folder.
                name = "Radiologi"+"_"+sessionPref.namaPasien().toString().replace("/", "_").replace(":", "_")+"_"+dateFormat.format(Calendar.getInstance().time)+".pdf"
                request.apply {
                    setMimeType("application/pdf")
                    setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS.toString(), name)
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    setTitle(name)
                    setDescription("Mengunduh berkas Radiologi")
                }

                // Stored so the receiver can tell this download apart from any other download that
                // completes.
                pdfDownloadId = mgr.enqueue(request)

                toast("Mengunduh berkas Radiologi")
            }
        }

        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(ctxt: Context, intent: Intent) {
                // The receiver removes itself on the ACTION_DOWNLOAD_COMPLETE of the requested PDF,
                // so one completion is handled per activity creation.
                val completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                if (completedId == -1L || completedId != pdfDownloadId) return
                unregisterReceiver(this)
                receiver = null

               toast("Berkas selesai diunduh")
                toast("Berkas tersimpan di folder 'Download'")

                // Rebuilt from the same Downloads folder and the same name used as the destination
                // above.
                val downloadedFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/"+name)

                // The authority must match a FileProvider declared by the app whose paths cover
                // this file, or getUriForFile throws IllegalArgumentException.
                val mURI = FileProvider.getUriForFile(this@DetailRadiologiPolisiActivity, applicationContext.packageName+ ".provider", downloadedFile)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(mURI, "application/pdf")
                // Lets the app chosen to view the PDF open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    toast("Tidak ada aplikasi untuk membuka PDF")
                }
            }
        }.also { receiver = it }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onDestroy() {
        // Only runs when the PDF completion has not already unregistered the receiver.
        receiver?.let { unregisterReceiver(it) }
        receiver = null
        super.onDestroy()
    }
}
