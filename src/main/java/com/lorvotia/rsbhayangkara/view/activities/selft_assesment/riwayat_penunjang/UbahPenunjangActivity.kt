/*
 * Provides an edit screen for one existing supporting-examination history record: the record
 * arrives as JSON in session prefs, `setData` fills the form, and the photo and date pickers
 * update fields that the save button reads. A tap on save sends either text parts only or text
 * parts plus a multipart photo, and the relabelled top button deletes the record by `id_2`.
 * `onActivityResult` sets `pathKU` and `filePathKU` together, and the save handler uses `pathKU`
 * to choose between the two update calls. Results of whatever the view model posts to `event4`
 * drive the loading dialog, toasts and closing the screen.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_penunjang

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.data.remote.createRequestBody
import com.lorvotia.rsbhayangkara.model.response_selft.DataItemPenunjang
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.PenunjangViewModel
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.getInstance
import java.util.GregorianCalendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_ubah_penunjang.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.viewModel

class UbahPenunjangActivity : BaseActivity(),
    DatePickerDialog.OnDateSetListener {

    /**
     * Koin-injected view model that performs update and delete calls and reports their progress
     * through `event4`.
     */
    private val vm: PenunjangViewModel by viewModel()
    private var date: Calendar = getInstance()
    /**
     * The year starts at 1970 while month and day start from today, so the first picker opens on
     * today's day and month in 1970 until a date is chosen.
     */
    private var thisAYear = 1970
    /**
     * Stored 1-based (January = 1), unlike `Calendar.MONTH` and the picker, which are 0-based;
     * `showDate` callers subtract 1 again.
     */
    private var thisAMonth = date.get(MONTH) + 1
    private var thisADay = date.get(DAY_OF_MONTH)
    private var simpleDateFormat = SimpleDateFormat("dd MM yyyy", Locale.US)
    /**
     * Record ID copied from the session JSON in `setData`; the delete request sends it as
     * `id_riwayat_penunjang`.
     */
    var id_2: String = ""
    private val PICK_IMAGE_REQUEST = 1
    private val STORAGE_PERMISSION_CODE = 123
    var responFoto: String = ""
    private var filePathKU: Uri? = null
    /**
     * Local file path of a newly chosen photo; empty means no new photo, which makes save use the
     * no-photo update.
     */
    var pathKU: String = ""

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ubah_penunjang)
        // `setData` must run after `setContentView`, because it writes into the synthetic views
        // from that layout.
        getSession();
        setData();
        vmHandle()
        setToolbar("Ubah Riwayat Penunjang")

        // The layout's add button is reused here as the delete button, with its label and colour
        // changed to match.
        btnTambah.text="Hapus"
        btnTambah.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        //allow ambil gambar
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        //abmbil datanya lewat activity sebelumnya
        val data = Gson().fromJson(
            sessionPref.intent(),
            DataItemPenunjang::class.java
        )
        println("data Penunjang$data")

        //izin baca penyimpanan
        requestStoragePermission();

        btnSimpan.setOnClickListener {
            if (FormValidation.validate(
                    listOf(
                        edtNamaPemeriksaan,
                        edtNamaFaskes,
                        edtTanggal
                    )
                )
            ) {
                // No new image was picked, so the existing server file name from the record is
                // resent as a plain `foto` text part.
                if (pathKU == "") {

                    val part =
                        hashMapOf<String, RequestBody>().apply {
                            put("id_user", createRequestBody("${sessionPref.idUser()}"))
                            put(
                                "nama_pemeriksaan",
                                createRequestBody("${edtNamaPemeriksaan.text}")
                            )
                            put("nama_faskes", createRequestBody("${edtNamaFaskes.text}"))
                            put("tgl_pemeriksaan", createRequestBody("${edtTanggal.text}"))
                            put("id_riwayat_penunjang", createRequestBody("${data?.ID}"))
                            put(
                                "foto",
                                createRequestBody("${data?.NAMA_FILE_FOTO}")
                            )
                        }
                    vm.ubahPenunjangTanpaFoto(part)
                } else {
                    val part =
                        hashMapOf<String, RequestBody>().apply {
                            put("id_user", createRequestBody("${sessionPref.idUser()}"))
                            put(
                                "nama_pemeriksaan",
                                createRequestBody("${edtNamaPemeriksaan.text}")
                            )
                            put("nama_faskes", createRequestBody("${edtNamaFaskes.text}"))
                            put("tgl_pemeriksaan", createRequestBody("${edtTanggal.text}"))
                            put("id_riwayat_penunjang", createRequestBody("${data?.ID}"))
                        }
                    // Media type comes from `filePathKU`, which `onActivityResult` always sets
                    // along with `pathKU`; the bytes come from the file at `pathKU`.
                    val file = File(pathKU)
                    val reqFile = RequestBody.create(
                        contentResolver.getType(filePathKU!!)?.toMediaTypeOrNull(), file
                    )
                    // Part name `foto` matches the text field used on the no-photo path, and the
                    // file name is taken from the local file.
                    val fileToUpload = MultipartBody.Part.createFormData("foto", file.name, reqFile)
                    vm.ubahPenunjang(part, fileToUpload)
                }
            }
        }
        edtTanggal.setOnClickListener {
            // Month is converted back to the picker's 0-based form, e.g. a stored 3 (March) is
            // passed as 2.
            showDate(thisAYear, thisAMonth-1, thisADay, R.style.DatePickerSpinner)
        }



        imageFoto.setOnClickListener {
            // The handler compares by label text, so changing any option string also requires
            // changing the matching branch below.
            val options: Array<CharSequence> = arrayOf<CharSequence>("Take Photo", "Choose from Gallery", "Cancel")
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Add Photo!")
            builder.setItems(options, { dialog, item ->
                if (options[item] == "Take Photo") {
                    val intentCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // Request code 0 is the camera branch in `onActivityResult`, and 1 is the
                    // gallery branch (same value as `PICK_IMAGE_REQUEST`).
                    startActivityForResult(intentCamera, 0)
                } else if (options[item] == "Choose from Gallery") {
                    val intentGaleri = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(intentGaleri, 1)
                } else if (options[item] == "Cancel") {
                    dialog.dismiss()
                }
            })
            builder.show()
        }

        btnTambah.setOnClickListener {

            dialogYesNo(true) { dialog, root ->
                root.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                root.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                root.findViewById<TextView>(R.id.textIsiDialog).text =
                    "Anda yakin ingin menghapus Data?\n" +
                            "Data tidak bisa kembali\n" +
                            "setelah dihapus"

                val btnYes = root.findViewById<Button>(R.id.btnYesDialog)
                // The confirm dialog is closed before the request starts, so only the loading
                // dialog from `vmHandle` remains visible.
                btnYes.setOnClickListener {
                    dialog.dismiss()
                    val part =
                        hashMapOf<String, String>().apply {
                            put("id_riwayat_penunjang", "${id_2}")
                        }
                    vm.hapusPenunjang(part)
                }
                root.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                    dialog.dismiss()
                }
            }
        }


    }


    @SuppressLint("SetTextI18n")
    fun setData() {
        //abmbil datanya lewat activity sebelumnya
        val data = Gson().fromJson(
            sessionPref.intent(),
            DataItemPenunjang::class.java
        )

        // Throws if the stored JSON is missing or has no `ID`, so a record must be stored in
        // session prefs before this screen opens.
        id_2 = data?.ID!!
        edtNamaPemeriksaan.setText(data?.namaPemeriksaan.toString())
        edtNamaFaskes.setText(data?.namaFaskes.toString())
        edtTanggal.setText(data?.tglPemeriksaan.toString())

        // Disk caching is turned off, so the current server image is fetched again on each load;
        // `profile` shows until it arrives.
        Glide.with(this)
            .asBitmap()
            .load(data?.foto.toString())
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.profile)
            .into(imageFoto)

    }

    private fun vmHandle() {
        // Handles every event: a loading event shows the dialog and any other event dismisses it.
        // A success closes the screen, and a message is toasted; `isSuccess` must be non-null or
        // this throws.
        vm.event4.observe(this, { event ->
            event?.let {
                if (it.isLoading)
                    showLoading("Mengubah Data...")
                else pDialog?.dismiss()
                if (it.isSuccess!!)
                    finish()
                if (it.message != null) toast(it.message)
            }
        })
    }

    /**
     * `monthOfYear` is 0-based, as the picker expects; this activity receives the chosen date in
     * `onDateSet`.
     */
    fun showDate(year: Int, monthOfYear: Int, dayOfMonth: Int, spinnerTheme: Int) {
        SpinnerDatePickerDialogBuilder()
            .context(this)
            .callback(this)
            .spinnerTheme(spinnerTheme)
            .defaultDate(year, monthOfYear, dayOfMonth)
            .build()
            .show()
    }

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The calendar built here is only used for the log line at the end.
        val calendar = GregorianCalendar(year, monthOfYear, dayOfMonth)
        // Example: picker gives monthOfYear 2 and day 5, so `thisAMonth` becomes 3 and
        // `PatternDate` becomes "05".
        thisAMonth = monthOfYear + 1
        thisADay = dayOfMonth
        thisAYear = year

        var PatternDate = ""
        var PatternMont = ""

        if (dayOfMonth.toString().length == 1) {
            PatternDate = "0" + thisADay
        } else PatternDate = "" + thisADay
        if (thisAMonth.toString().length == 1) {
            PatternMont = "0" + thisAMonth
        } else PatternMont = "" + thisAMonth

        // Text takes the form day-month-year, e.g. "05-" + `Tools.changeDateFormat("3", "MM",
        // "MMM")` + "-" + year; this text is sent unchanged as `tgl_pemeriksaan`.
        edtTanggal.setText(
            "$PatternDate" + "-" + Tools.changeDateFormat(
                "$thisAMonth",
                "MM",
                "MMM"
            ) + "-" + year
        )
        Log.i("autolog", "simpleDateFormat.format(calendar.time: " + simpleDateFormat.format(calendar.time))
    }

    private fun requestStoragePermission() {
        // If read access is already granted, no prompt is shown; otherwise the request is always
        // made, with code 123.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            //If the user has denied the permission previously your code will come to this block
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(
            this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            STORAGE_PERMISSION_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks change nothing, so an earlier choice in `pathKU`/`filePathKU`
        // stays in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                val extras = data!!.extras
                // Camera apps return only a small thumbnail Bitmap under the `data` extra, and
                // that thumbnail is what gets saved and uploaded.
                val photo = extras!!["data"] as Bitmap?
                val uri = photo?.let { getImageUri(applicationContext, it) }
                println("hasilnya hahaha$uri")
                // `getImageUri` inserts the thumbnail into MediaStore; that content URI later
                // gives the upload's media type.
                filePathKU = uri
                imageFoto!!.setImageBitmap(photo)
                val bytes = ByteArrayOutputStream()
                // Saved at JPEG quality 40, so the uploaded file is smaller and lossier than the
                // MediaStore copy made at 100.
                photo!!.compress(Bitmap.CompressFormat.JPEG, 40, bytes)

                //save the image as "lorvotia-bhayangkara.jpg" in external storage.
                pathKU = Environment.getExternalStorageDirectory()
                    .toString() + "/lorvotia-bhayangkara.jpg"
                // Every capture writes to the same fixed file at the storage root, replacing the
                // previous capture.
                val f = File(pathKU)
                txtNamaFile.text = f.name
                try {
                    f.createNewFile()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

                //write the bytes in file
                var fo: FileOutputStream? = null
                // Each step catches its own exception and goes on, so a failed open leaves `fo`
                // null and the later write and close are skipped.
                try {
                    fo = FileOutputStream(f)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                try {
                    fo?.write(bytes.toByteArray())
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // remember close de FileOutput
                try {
                    fo?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                Log.e("take-img", "Image Saved to sd card...")
            } else if (requestCode == 1) {
                val selectedImage = data!!.data
                val filePath = arrayOf(MediaStore.Images.Media.DATA)
                // Asks the media provider for the `DATA` column, which holds a file path that
                // `File` and `BitmapFactory` can use.
                val c = contentResolver.query(selectedImage!!, filePath, null, null, null)
                c!!.moveToFirst()
                val columnIndex = c.getColumnIndex(filePath[0])
                // The cursor is closed in `finally` whether or not reading the column succeeds.
                val picked: String? = try {
                    c.getString(columnIndex)
                } catch (e: Exception) {
                    null
                } finally {
                    c.close()
                }
                // If no path could be read, the method returns early and the previous photo
                // selection stays unchanged.
                if (picked == null) return
                pathKU = picked
                // `decodeFile` may return null; `setImageBitmap(null)` then clears the preview,
                // but `pathKU` is still used for upload.
                val bitmap: Bitmap? = BitmapFactory.decodeFile(pathKU)
                Log.w(
                    "path of image from gallery......******************.........",
                    pathKU + ""
                )
                filePathKU = selectedImage
                println("hasil gambar$bitmap")
                val f = File(pathKU)
                txtNamaFile.text = f.name
                imageFoto!!.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Adds the bitmap to the device gallery titled "Title" and parses the returned string into a
     * URI.
     */
    fun getImageUri(inContext: Context, inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path: String = MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
        return Uri.parse(path)
    }
}
