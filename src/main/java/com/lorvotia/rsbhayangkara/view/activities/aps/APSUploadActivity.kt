/*
 * Shows one diagnostic-test visit and its payment state, builds a payment QR code, and lets the
 * patient attach and upload a photo as proof of payment. The visit is parsed from the intent's
 * JSON and drawn by setData, then fetched again through the view model, and vmHandle redraws the
 * screen through setData whenever fresh data arrives. A photo comes from the camera (request 1) or
 * the gallery (request 2) and is written as a JPEG under the app's external files area. Its
 * location is kept in path, which the send button reads, shrinks and uploads. Returning from a
 * payment screen (request 3) reloads the visit.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidmads.library.qrgenearator.QRGContents
import androidmads.library.qrgenearator.QRGEncoder
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.zxing.WriterException
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.data.remote.createRequestBody
import com.lorvotia.rsbhayangkara.data.remote.getBase
import com.lorvotia.rsbhayangkara.model.response.aps.DataGenose
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.utils.getRotation
import com.lorvotia.rsbhayangkara.utils.rotateImage
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.androidx.viewmodel.ext.android.viewModel

class APSUploadActivity : BaseActivity() {

    /**
     * Koin-provided view model; its getVerifGenose, uploadFoto and the genose2, event and event2
     * LiveData are the only link to the server in this screen.
     */
    private val vm: APSViewModel by viewModel()
    /**
     * Visit id taken from the parsed intent data; every reload, QR link and payment screen
     * launched here is keyed by it.
     */
    var idVisit: String = ""
    private var noRM: String = ""
    private var isVA: String = ""
    private var sudahBayar: String = ""
    /**
     * Location of the proof photo to upload; it stays empty until a camera or gallery result is
     * stored, and File("") never exists, so pressing send before that uploads nothing.
     */
    private var path: String = ""
    /**
     * Degrees read from the camera photo by getRotation, applied when the photo is compressed and
     * again when it is previewed.
     */
    private var rotate: Float = 0F
    /**
     * Text encoded into the QR code, rebuilt on every QR button press from the current payment
     * state.
     */
    private var inputValue: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aps_upload)
        setToolbar("Detail Pemeriksaan")

        // Gson maps the "data" extra onto DataGenose; the fields read just below are null-checked
        // with orEmpty, but genose itself is used directly.
        val genose = Gson().fromJson(intent.getStringExtra("data"), DataGenose::class.java)
        val namaPasien = intent.getStringExtra("nama")
        noRM = intent.getStringExtra("noRM").orEmpty()
        idVisit = genose.idVisit.orEmpty()
        isVA = genose.jenisPembayaran.orEmpty()
        sudahBayar = genose.statusPembayaran.orEmpty()

        setData(genose)
        // Asks the server for the current verification state; the answer reaches the screen only
        // through the observers registered in vmHandle.
        vm.getVerifGenose(idVisit)
        val context = this

        // Pressing this button hides it and expands the upload form; setData shows it again only
        // while that form is still collapsed.
        findViewById<Button>(R.id.btnShowKirimBuktiBayar).setOnClickListener {
            it.visibility = View.GONE
            findViewById<LinearLayout>(R.id.linearKirimBuktiBayar).visibility = View.VISIBLE
        }

        // The photo field acts as a button: a three-choice list picks camera, gallery or cancel,
        // and each real choice first shows a warning dialog whose "Lanjutkan" button starts the
        // picker.
        findViewById<EditText>(R.id.editFotoBuktiBayar).setOnClickListener {
            val items =
                arrayOf<CharSequence>("Ambil Foto", "Pilih dari Galeri", "Batal")
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            builder.setTitle("Tambah Foto")
            // Choices are told apart by comparing the label text, so the labels in items and in
            // these comparisons must stay identical.
            builder.setItems(items) { dialogs: DialogInterface, position: Int ->
                if (items[position] == "Ambil Foto") {
                    dialogYesNo(false) { dialog, views ->
                        views.findViewById<ImageView>(R.id.imgDialog)
                            .setImageResource(R.drawable.ic_dialog_warning)
                        views.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                        views.findViewById<TextView>(R.id.textIsiDialog).text =
                            "Untuk pengambilan foto dimohon tidak menggunakan resolusi tinggi, direkomendasikan untuk memilih resolusi sedang atau rendah"
                        views.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
                        views.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                            dialog.dismiss()
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            val file =
                                File(
                                    getExternalFilesDir(null),
                                    "foto-bukti-bayar.jpg"
                                )
                            // Any previous capture is removed first so the camera writes a new
                            // file in its place.
                            if (file.exists()) {
                                file.delete()
                            }
                            // getUriForFile throws if no FileProvider is registered under
                            // packageName + ".provider", which makes this click fail before the
                            // camera opens.
                            val uri = FileProvider.getUriForFile(
                                context,
                                applicationContext.packageName + ".provider",
                                file
                            )
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                            intent.putExtra(
                                "android.intent.extra.screenOrientation",
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            )
                            // Request code 1 routes the result to the camera branch of
                            // onActivityResult.
                            startActivityForResult(intent, 1)
                        }
                        views.findViewById<Button>(R.id.btnNoDialog).text = "Batal"
                        views.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                            dialog.dismiss()
                        }
                    }
                } else if (items[position] == "Pilih dari Galeri") {
                    dialogYesNo(false) { dialog, views ->
                        views.findViewById<ImageView>(R.id.imgDialog)
                            .setImageResource(R.drawable.ic_dialog_warning)
                        views.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                        views.findViewById<TextView>(R.id.textIsiDialog).text =
                            "Pilih file dengan ukuran maksimal 600 KB!"
                        views.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
                        views.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                            dialog.dismiss()
                            // Request code 2 sends the picked image to the gallery branch of
                            // onActivityResult.
                            context.startActivityForResult(
                                Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                ), 2
                            )
                        }
                        views.findViewById<Button>(R.id.btnNoDialog).text = "Batal"
                        views.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                            dialog.dismiss()
                        }
                    }
                } else if (items[position] == "Batal") {
                    dialogs.dismiss()
                }
            }
            builder.show()
        }

        // Sending runs only when FormValidation accepts the photo field and the file at path
        // exists; a missing file silently does nothing.
        findViewById<Button>(R.id.btnKirimBuktiBayar).setOnClickListener {
            if (
                FormValidation.validate(
                    listOf(
                        findViewById<EditText>(R.id.editFotoBuktiBayar)
                    )
                )
            ) {
                try {
                    if (File(path).exists()) {
                        // Size in whole kilobytes by integer division, e.g. 800,000 bytes gives
                        // 781.
                        val size = File(path).length() / 1024
                        // The threshold works out to 200 × 3.6864 = 737.28, so 781 is rejected
                        // with the dialog while 700 goes on to upload.
                        if (size > 200 * 3.6864) {
                            dialogYesNo(false) { dialog, views ->
                                views.findViewById<ImageView>(R.id.imgDialog)
                                    .setImageResource(R.drawable.ic_dialog_warning)
                                views.findViewById<TextView>(R.id.textJudulDialog).text =
                                    "Perhatian!"
                                views.findViewById<TextView>(R.id.textIsiDialog).text =
                                    "Ukuran File terlalu besar!\nUkuran maksimal adalah 600 KB"
                                views.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                                views.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                    dialog.dismiss()
                                }
                                views.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                            }
                        } else {
                            // Text parts of the multipart request, keyed by form field name; only
                            // the test id is sent besides the photo.
                            val params: HashMap<String, RequestBody> = HashMap()

                            params["id_test_genose"] =
                                genose.idGenose.orEmpty().createRequestBody()

                            // The file is decoded and re-encoded at JPEG quality 50 in memory, so
                            // the bytes sent are usually smaller than the file measured above.
                            val bitmap = BitmapFactory.decodeFile(path)
                            val baos = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                            val f = File(path)
                            val imgBody: RequestBody =
                                baos.toByteArray().toRequestBody("images/jpeg".toMediaTypeOrNull())
                            // The photo goes in the "foto" form field, named after the file on
                            // disk.
                            val imgMP = MultipartBody.Part.createFormData("foto", f.name, imgBody)


                            // The upload result arrives through vm.event, which vmHandle turns
                            // into the loading, success or failure dialogs.
                            vm.uploadFoto(params, imgMP)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from decoding or building the request lands here, and the user
                    // is asked to take the photo again.
                    toast("Foto gagal dimuat, silahkan mengambil foto kembali")
                }
            }
        }

        findViewById<Button>(R.id.qrCodeDetailGenose).setOnClickListener {
            val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
            val inflater = this.layoutInflater
            val dialogView: View = inflater.inflate(R.layout.dialog_qr, null)

            dialogBuilder.setView(dialogView)

            val dialog = dialogBuilder.create()
            dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
            dialog.show()

            dialogView.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
                dialog.dismiss()
            }

            // Any status other than "0" is treated as paid and links to the combined payment
            // report; "0" links to the payment form with patient, billing and name parameters
            // appended.
            inputValue = if (sudahBayar != "0") {
                getBase() + "billing/report/pembayaran-gabung?id_visit=" + idVisit
            } else {
                getBase() + "billing/pembayaran-new/form-bayar?id_visit=" + idVisit + "&id_pasien=" + noRM + "&id_billing=" + genose.idBilling + "&pasien=" + namaPasien
            }

            // The QR bitmap is made as wide as the screen in pixels.
            val manager = resources.displayMetrics
            val width = manager.widthPixels

            val qrgEncoder = QRGEncoder(inputValue, null, QRGContents.Type.TEXT, width)

            // Encoding errors are only logged, leaving the QR image empty in the open dialog.
            try {
                val bitmap = qrgEncoder.bitmap
                dialogView.findViewById<ImageView>(R.id.qrImage).setImageBitmap(bitmap)
            } catch (e: WriterException) {
                Log.v("QR", e.toString())
            }
        }

        vmHandle()
    }

    /**
     * Only RESULT_OK results are handled; a cancelled camera, gallery or payment screen changes
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // 1 = kamera, 2 = galeri, 3 = kembali dari halaman pembayaran
            when (requestCode) {
                1 -> {
                    try {
                        // The file used here comes from getExternalFilesDir with the photo's name,
                        // and path is only set when that exists; otherwise path keeps its last
                        // value.
                        val file =
                            getExternalFilesDir(
                                "foto-bukti-bayar.jpg"
                            )
                        if (file?.exists() == true) {
                            path = getExternalFilesDir(
                                "foto-bukti-bayar.jpg"
                            )?.path!!


                            // Rotation is read now so uriToCompressedBitmapKamera can straighten
                            // the image.
                            rotate = getRotation(path)
                        }
                        if (File(path).exists()) {
                            // Only files over 716.8 KB are shrunk; e.g. 750,000 bytes gives 732 KB
                            // and is compressed, while smaller files are kept as taken and no
                            // preview is set here.
                            if (File(path).length() / 1024 > 716.8) {
                                uriToCompressedBitmapKamera(path)
                                //Resize
                            }
                        } else toast("Foto gagal dimuat, silahkan mengambil foto kembali")
                        // The field is filled even when the file check failed, which satisfies
                        // FormValidation; the send button still checks that the file exists.
                        findViewById<EditText>(
                            R.id.editFotoBuktiBayar
                        ).setText("Foto-Bukti-Bayar.jpg")
                    } catch (e: Exception) {
                        pDialog?.dismiss()
                        toast("Foto gagal dimuat, silahkan mengambil foto kembali")
                        Log.d("Error", e.stackTraceToString())
                    }

                }

                // Gallery branch: the picked image is decoded and saved again as JPEG at quality
                // 70 in the app's own storage, so the upload never reads the gallery item
                // directly.
                2 -> {
                    try {
                        // A null intent or URI throws here and is handled by the catch below.
                        val uri: Uri? = data!!.data
                        val file =
                            getExternalFilesDir(
                                "foto-bukti-bayar.jpg"
                            )
                        if (file?.exists() == true) {
                            file.delete()
                        }
                        // The loading dialog opened here is dismissed in the delayed block only if
                        // the saved file is found, or by the catch on error.
                        showLoading("Memuat foto")
                        file?.createNewFile()
                        val out: OutputStream = FileOutputStream(file)
                        // The image is decoded through a read-only file descriptor from the
                        // content resolver, which works for content URIs without a file path.
                        val bitmap = BitmapFactory.decodeFileDescriptor(
                            contentResolver.openFileDescriptor(
                                uri!!,
                                "r"
                            )?.fileDescriptor, null, null
                        )


                        //Compress
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)
                        out.flush()
                        out.close()
                        // After a one-second delay the saved file is checked, then path, the field
                        // text and the preview are set together.
                        Handler().postDelayed({
                            val file2 =
                                getExternalFilesDir(
                                    "foto-bukti-bayar.jpg"
                                )
                            if (file2?.exists() == true) {
                                path = file2.path
                                findViewById<EditText>(
                                    R.id.editFotoBuktiBayar
                                ).setText("Foto-Bukti-Bayar.jpg")
                                findViewById<ImageView>(R.id.imgBuktiBayar).setImageBitmap(bitmap)
                                findViewById<CardView>(R.id.cardBuktiBayarAps).visibility =
                                    View.VISIBLE
                                findViewById<ImageView>(R.id.imgBuktiBayar).visibility =
                                    View.VISIBLE
                                pDialog?.dismiss()
                            }
                        }, 1000)
                    } catch (e: Exception) {
                        // On failure the photo field is hidden, so the form can no longer be
                        // filled from this screen visit.
                        toast("Foto gagal dimuat, silahkan mengambil foto kembali")
                        Log.d("Error", e.stackTraceToString())
                        findViewById<EditText>(R.id.editFotoBuktiBayar).visibility = View.GONE
                    }

                }

                // Request 3 comes back from the payment detail or payment choice screens; the
                // visit is reloaded after 500 ms behind a loading dialog.
                3 -> {
                    showLoading("Memuat data")
                    Handler(Looper.getMainLooper()).postDelayed({
                        vm.getVerifGenose(idVisit)
                    }, 500)
                }
            }
        }
    }

    /**
     * Takes a file path despite the parameter's name: it shrinks the camera photo, rotates it and
     * overwrites the stored file, then updates path and the preview three seconds later.
     */
    private fun uriToCompressedBitmapKamera(uri: String) {
        showLoading("Mengompres Foto...")

        val maxSize = 600.toDouble()
        var inSampleSize = 1
        val file = File(uri)
        val o = BitmapFactory.Options()
        // The first pass reads only the image size without allocating pixels.
        o.inJustDecodeBounds = true
        o.inSampleSize = 6
        val stream: InputStream? = FileInputStream(file)
        BitmapFactory.decodeStream(stream, null, o)
        stream!!.close()
        // Doubles the sample size while half of both scaled sides still reach 600; e.g. 4000×3000
        // goes 1 → 2 → 4 and stops there because 4000/4/2 = 500, so the photo decodes at about
        // 1000×750.
        while (o.outWidth / inSampleSize / 2 >= maxSize
            && o.outHeight / inSampleSize / 2 >= maxSize
        ) {
            inSampleSize *= 2
        }
        // The second pass decodes real pixels with the chosen sample size, using fresh options so
        // the bounds-only flag is not carried over.
        val o2 = BitmapFactory.Options()
        o2.inSampleSize = inSampleSize
        val stream2: InputStream? = FileInputStream(file)
        val bitmap: Bitmap? = BitmapFactory.decodeStream(stream2, null, o2)
        stream2!!.close()

        // The old file is deleted and replaced by the rotated JPEG at quality 40, so path ends up
        // naming the smaller image.
        val file2 = getExternalFilesDir(
            "foto-bukti-bayar.jpg"
        )
        val path2 = file2!!.path
        val f = File(path2)
        if (f.exists()) {
            f.delete()
        }
        val out: OutputStream = FileOutputStream(path2)

        //Compress

        val pic = rotateImage(bitmap!!, rotate)

        pic!!.compress(Bitmap.CompressFormat.JPEG, 40, out)
        out.close()

        // After three seconds on the main thread the preview is shown if the file exists, and the
        // loading dialog is closed in both outcomes.
        Handler(Looper.getMainLooper()).postDelayed({
            if (File(path2).exists()) {
                path = path2
                findViewById<ProgressBar>(R.id.prgCircularAPS).visibility = View.GONE
                findViewById<ImageView>(R.id.imgBuktiBayar)
                    .setImageBitmap(rotateImage(bitmap, rotate))

                findViewById<CardView>(R.id.cardBuktiBayarAps).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imgBuktiBayar).visibility = View.VISIBLE

                toast("Kompres gambar sukses")
            } else toast("Foto gagal dimuat, silahkan mengambil foto kembali")
            pDialog?.dismiss()
        }, 3000)
    }

    /**
     * Draws the whole visit from one DataGenose and is called again by the genose2 observer, so
     * each call overwrites labels, visibilities and click listeners with the newest data.
     */
    private fun setData(data: DataGenose) {
        // Company and employee number are shown only when both are present.
        if (data.namaPerusahaan != null && data.nomorPegawai != null) {
            findViewById<CardView>(R.id.cardPerusahaan).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textNamaPerusahaanGenose).text = data.namaPerusahaan
            findViewById<TextView>(R.id.textNoPegawaiGenose).text = data.nomorPegawai
        }

        // Dates come as dd-MM-yyyy and are shown with the full month name; a null date shows "-".
        findViewById<TextView>(R.id.textTanggalDetailGenose).text =
            if (data.tanggal != null) Tools.changeDateFormatID(
                data.tanggal,
                "dd-MM-yyyy",
                "dd MMMM yyyy"
            ) else "-"

        // The service list is bound only when non-empty; an empty list leaves whatever the list
        // showed before.
        if (!data.layanan.isNullOrEmpty()) {
            val adapter = LayananAPSAdapter()
            initRecycler(findViewById(R.id.recyclerLayananDetailAPS))
            findViewById<RecyclerView>(R.id.recyclerLayananDetailAPS).adapter = adapter
            adapter.setData(data.layanan.toMutableList())
        }

        // A missing total is shown as 0.
        findViewById<TextView>(R.id.textTotalDetailGenose).text =
            Tools.formatRupiah(data.total?.toInt() ?: 0)

        // Status "1" means paid; every other value, including null, gets the unpaid label and
        // colour.
        if (data.statusPembayaran == "1") {
            findViewById<TextView>(R.id.textValidasiAps).visibility = View.GONE
            findViewById<Button>(R.id.btnCekBayarBuktiBayar).text = "Lihat Invoice"
            findViewById<TextView>(R.id.textBayarDetailGenose).text = "Sudah dibayar"
            findViewById<TextView>(R.id.textBayarDetailGenose).setTextColor(
                ContextCompat.getColor(this, R.color.greenText)
            )
        } else {
            findViewById<Button>(R.id.btnCekBayarBuktiBayar).text = "Cek Pembayaran"
            findViewById<TextView>(R.id.textBayarDetailGenose).text = "Belum dibayar"
            findViewById<TextView>(R.id.textBayarDetailGenose).setTextColor(
                ContextCompat.getColor(this, R.color.colorPrimary)
            )
        }

        // Account number for the copy button; it stays empty for virtual accounts without a number
        // and for cash.
        var noRekening = ""
        // Any payment type containing "va" counts as a virtual account; only "va_bri" is labelled
        // BRI, every other such type is labelled BNI and also gets the how-to-pay link.
        if (data.jenisPembayaran?.contains("va") == true) {
            if (data.jenisPembayaran == ("va_bri")) {
                findViewById<TextView>(R.id.textBankBayarAPS).text = "Virtual Account (Bank BRI)"
                findViewById<TextView>(R.id.textBankBayarAPS)
                    .setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorBRI
                        )
                    )
            } else {
                findViewById<TextView>(R.id.textBankBayarAPS).text = "Virtual Account (Bank BNI)"
                findViewById<TextView>(R.id.textBankBayarAPS)
                    .setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorBNI
                        )
                    )
                // The how-to-pay link and the check-payment button open the same payment detail
                // screen with identical extras, both under request code 3.
                findViewById<TextView>(R.id.btnCaraBayarAps).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnCaraBayarAps).setOnClickListener {
                    val intent = Intent(this, APSDetailPembayaranActivity::class.java)
                    intent.putExtra("id", data.va)
                    intent.putExtra("trxId", data.trxId)
                    intent.putExtra("va", data.jenisPembayaran)
                    intent.putExtra("idVisit", idVisit)
                    startActivityForResult(intent, 3)
                }
            }

            // The copyable number is set only when the server sent a virtual account number.
            if (data.va != null) {
                noRekening = data.va
                findViewById<TextView>(R.id.textNoBankBayarAPS).text = data.va
            }

            // Virtual account payments are confirmed through the payment screen, so the
            // proof-upload button and card are hidden.
            findViewById<Button>(R.id.btnShowKirimBuktiBayar).visibility = View.GONE
            findViewById<CardView>(R.id.cardBuktiBayarAps).visibility = View.GONE
            findViewById<Button>(R.id.btnCekBayarBuktiBayar).visibility = View.VISIBLE

            findViewById<Button>(R.id.btnCekBayarBuktiBayar).setOnClickListener {
                val intent = Intent(this, APSDetailPembayaranActivity::class.java)
                intent.putExtra("id", data.va)
                intent.putExtra("trxId", data.trxId)
                intent.putExtra("va", data.jenisPembayaran)
                intent.putExtra("idVisit", idVisit)
                startActivityForResult(intent, 3)
            }
        } else {
            // For non-virtual-account types, "cash" hides the account and proof sections, while
            // any other type shows a fixed account and the proof area.
            when (data.jenisPembayaran) {
                "cash" -> {
                    findViewById<CardView>(R.id.linearRekeningApsUpload).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.perhatianBayarAPS).visibility = View.GONE
                    findViewById<CardView>(R.id.cardBuktiBayarAps).visibility = View.GONE
                }
                else -> {
                    findViewById<CardView>(R.id.linearRekeningApsUpload).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.perhatianBayarAPS).visibility = View.VISIBLE
                    findViewById<CardView>(R.id.cardBuktiBayarAps).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textValidasiAps).visibility = View.GONE

                    // This fixed account number is what the copy button places on the clipboard
                    // for non-cash, non-virtual-account payments.
                    noRekening = "6508400001"
                    findViewById<TextView>(R.id.textBankBayarAPS)
                        .setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.colorBNI
                            )
                        )

                    // Without a stored proof photo, the empty-state text replaces the image and
                    // spinner.
                    if (data.foto == null) {
                        findViewById<ProgressBar>(R.id.prgCircularAPS).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgBuktiBayar).visibility = View.GONE
                        findViewById<TextView>(R.id.textBuktiBayarKosong).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.imgBuktiBayar).visibility = View.VISIBLE
                        // Caching is disabled both in memory and on the network, so a newly
                        // uploaded proof at the same address is fetched again instead of showing
                        // the old copy.
                        Picasso.get()
                            .load(getBase() + data.foto)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(
                                NetworkPolicy.NO_CACHE,
                                NetworkPolicy.NO_STORE
                            )
                            .into(findViewById<ImageView>(R.id.imgBuktiBayar), object : Callback {
                                override fun onSuccess() {
                                    findViewById<TextView>(R.id.textBuktiBayarKosong).visibility =
                                        View.GONE
                                    findViewById<ProgressBar>(R.id.prgCircularAPS).visibility =
                                        View.GONE
                                }

                                // On load failure the image and spinner are hidden and the
                                // empty-state text reports the error.
                                override fun onError(e: Exception) {
                                    findViewById<ImageView>(R.id.imgBuktiBayar).visibility =
                                        View.GONE
                                    findViewById<ProgressBar>(R.id.prgCircularAPS).visibility =
                                        View.GONE
                                    findViewById<TextView>(R.id.textBuktiBayarKosong).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.textBuktiBayarKosong).text =
                                        "Gambar gagal dimuat"
                                }
                            })
                    }
                }
            }
            // Unpaid non-virtual-account visits may switch payment method; the choice screen
            // returns with request code 3, which reloads the visit.
            if (data.statusPembayaran == "0") {
                findViewById<Button>(R.id.btnGantiPembayaranAps).visibility = View.VISIBLE

                findViewById<Button>(R.id.btnGantiPembayaranAps).setOnClickListener {
                    val intent = Intent(this, APSPilihPembayaranActivity::class.java)
                    intent.putExtra("totalBayar", data.total?.toInt() ?: 0)
                    intent.putExtra("changePayment", true)
                    intent.putExtra("pembayaranAwal", data.jenisPembayaran)
                    intent.putExtra("idVisit", data.idVisit)
                    startActivityForResult(intent, 3)
                }

                // The show-form button returns only if the user has not already expanded the
                // upload form, so a reload does not collapse a form in use.
                if (findViewById<LinearLayout>(R.id.linearKirimBuktiBayar).visibility == View.GONE)
                    findViewById<Button>(R.id.btnShowKirimBuktiBayar).visibility = View.VISIBLE

            } else {
                // Once paid, neither the upload button nor the payment notice is shown.
                findViewById<Button>(R.id.btnShowKirimBuktiBayar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.perhatianBayarAPS).visibility = View.GONE
            }
        }

        // Any type not listed, including "cash" and null, is shown as "Bayar di tempat".
        findViewById<TextView>(R.id.textJenisBayarAps).text = when (data.jenisPembayaran) {
            "transfer" -> "Transfer Bank"
            "va_bni" -> "Virtual Account (BNI)"
            "va_bri" -> "Virtual Account (BRI)"
            else -> "Bayar di tempat"
        }

        // The listener captures this call's noRekening, so after a reload it copies the number
        // from the latest data.
        findViewById<TextView>(
            R.id.textSalinAPS
        ).setOnClickListener {
            val clipboard: ClipboardManager =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData =
                ClipData.newPlainText("noRekAPS", noRekening)
            clipboard.setPrimaryClip(clip)

            toast("Nomor Rekening berhasil disalin")
        }
    }

    /**
     * Registers the three observers tied to this activity's lifecycle; it runs once from onCreate
     * after the first fetch has been requested.
     */
    private fun vmHandle() {
        // Each new visit object from the server redraws the screen through setData; null values
        // are ignored.
        vm.genose2.observe(this, { genose ->
            if (genose != null) {
                setData(genose)
            }
        })

        // Used for reloads: the loading dialog opened before getVerifGenose is closed as soon as
        // loading ends.
        vm.event2.observe(this, { event ->
            if (event != null) {
                if (!event.isLoading) {
                    pDialog?.dismiss()
                }
            }
        })

        // Upload events: any open loading dialog is closed first so repeated events do not stack
        // dialogs, then loading is shown again while the upload runs.
        vm.event.observe(this, { event ->
            if (pDialog != null && pDialog?.isShowing!!) pDialog?.dismiss()

            if (event != null) {
                if (event.isLoading) {
                    showLoading("Mengirim Bukti Bayar")
                } else pDialog!!.dismiss()

                // A null isSuccess means the event carries no result yet, so no dialog is shown.
                if (event.isSuccess != null) {
                    // A failure dialog appears only when the server sent a message, and that
                    // message is appended to the fixed text.
                    if (!event.isSuccess) {
                        if (event.message != null) {
                            dialogYesNo(false) { dialog, v ->
                                v.findViewById<ImageView>(R.id.imgDialog)
                                    .setImageResource(R.drawable.ic_dialog_error)
                                v.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
                                v.findViewById<TextView>(R.id.textIsiDialog).text =
                                    "Gagal mengirim bukti bayar!\n" + event.message
                                v.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                                v.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                    dialog.dismiss()
                                }
                                v.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                            }
                        }
                    } else {
                        // On success the empty-state text is hidden and the server's message is
                        // shown; closing the dialog reloads the visit so the stored proof and
                        // status appear.
                        if (event.message != null) {
                            findViewById<TextView>(R.id.textBuktiBayarKosong).visibility = View.GONE

                            dialogYesNo(false) { dialog, v ->
                                v.findViewById<ImageView>(R.id.imgDialog)
                                    .setImageResource(R.drawable.ic_dialog_success)
                                v.findViewById<TextView>(R.id.textJudulDialog).text = "Sukses!"
                                v.findViewById<TextView>(R.id.textIsiDialog).text =
                                    event.message.toString()
                                v.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                                v.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                    dialog.dismiss()
                                    showLoading("Memuat data")

                                    Handler(Looper.getMainLooper()).postDelayed({
                                        vm.getVerifGenose(idVisit)
                                    }, 500)
                                }
                                v.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                            }
                        }
                    }

                }
            }

        })
    }
}
