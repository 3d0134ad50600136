/*
 * Collects an examination name, health facility name, date and one photo, then sends them as a
 * multipart request through PenunjangViewModel. The date picker callback writes the chosen date
 * into edtTanggal and keeps the year, month and day in fields so the picker reopens on that date.
 * The photo chooser starts the camera or gallery, and onActivityResult stores a local file path in
 * pathKU and a content Uri in filePathKU. The save button needs both of these, so a photo must be
 * chosen before saving. vmHandle observes the view model's event to show loading, close the screen
 * on success and toast any message.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_penunjang

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.data.remote.createRequestBody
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
import java.util.GregorianCalendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_ubah_penunjang.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.koin.androidx.viewmodel.ext.android.viewModel

class TambahPenunjangActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {

    private val vm: PenunjangViewModel by viewModel()
    private var filePathKU: Uri? = null
    private var bitmap: Bitmap? = null
    private var date: Calendar = Calendar.getInstance()
    /**
     * On first use the picker opens in this year, while the month and day start from today.
     */
    private var thisAYear = 1970
    // Stored 1-based, like the value set in onDateSet
    private var thisAMonth = date.get(Calendar.MONTH) + 1
    private var thisADay = date.get(Calendar.DATE)
    /**
     * Used only for the log line in onDateSet; the text shown in edtTanggal is built separately.
     */
    private var simpleDateFormat = SimpleDateFormat("dd MM yyyy", Locale.US)
    /**
     * Together with CAMERA, this request code tells the two image sources apart in
     * onActivityResult.
     */
    private val PICK_IMAGE_REQUEST = 1
    private val STORAGE_PERMISSION_CODE = 123
    private val CAMERA = 1234

    /**
     * Filesystem path of the image to upload. An empty value means no usable image, and saving is
     * refused.
     */
    var pathKU = ""
    var pathVal = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ubah_penunjang)
        getSession()
        vmHandle()
        setToolbar("Tambah Riwayat Penunjang")
        btnTambah.visibility = View.GONE

        // A VM policy built with no detect calls replaces any earlier one, so the VM checks
        // StrictMode offers, such as exposing file Uris, are not enforced.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())



        btnSimpan.setOnClickListener {
            val haha = FormValidation.validate(
                listOf(
                    edtNamaPemeriksaan,
                    edtNamaFaskes,
                    edtTanggal
                )
            )
            if(haha){
                if (pathKU==""){
                    toast("silakan pilih gambar")
                }else{
                    val test = "pat file"+pathKU
                    println(test)
                    val map = HashMap<String, RequestBody>()

                    map["id_user"] = createRequestBody(sessionPref.idUser().toString())
                    map["nama_pemeriksaan"] = createRequestBody(edtNamaPemeriksaan.text.toString())
                    map["nama_faskes"] = createRequestBody(edtNamaFaskes.text.toString())
                    map["tgl_pemeriksaan"] = createRequestBody(edtTanggal.text.toString())
                    val file = File(pathKU)
                       // The MIME type comes from the content Uri, not from the file. For camera
                       // shots this is the media store copy, while the uploaded bytes come from
                       // the separately written JPEG. A null type gives a null media type.
                       val fileType: String? = contentResolver.getType(filePathKU!!)
                        val requestFile = file
                                .asRequestBody(fileType?.toMediaTypeOrNull())
                        // The file is sent under the form field "foto", with its own file name,
                        // next to the text fields in map.
                        val image = MultipartBody.Part.createFormData("foto", file.name, requestFile)

                    // The outcome arrives through vm.event4, which vmHandle observes.
                    vm.tambahPenunjang(map, image)

                }

            }
        }
        edtTanggal.setOnClickListener {
            // The picker takes a 0-based month as Calendar does, while thisAMonth is 1-based. For
            // March, 3 is stored and 2 is passed.
            showDate(
                thisAYear,
                thisAMonth - 1,
                thisADay,
                R.style.DatePickerSpinner
            )
        }
        imageFoto.setOnClickListener {
            val options = arrayOf<CharSequence>("Take Photo", "Choose from Gallery", "Cancel")
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Add Photo!")
            builder.setItems(options) { dialog, item ->
                when {
                    // The selected entry is matched by its label, so these strings must stay equal
                    // to those in options.
                    options[item] == "Take Photo" -> {
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        startActivityForResult(intent, CAMERA)
                    }
                    options[item] == "Choose from Gallery" -> {
                        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

                        startActivityForResult(intent, PICK_IMAGE_REQUEST)
                    }
                    options[item] == "Cancel" -> {
                        dialog.dismiss()
                    }
                }
            }
            builder.show()
        }

    }

    private fun vmHandle() {
        // The activity closes on success, but the message is still toasted because the lambda
        // keeps running after finish(). isSuccess must be non-null, or the !! throws.
        vm.event4.observe(this, Observer {
            it?.let { event ->

                when (event.isLoading) {
                    true -> showLoading("Menambah Data...")
                    false -> pDialog?.dismiss()
                }

                if (event.isSuccess!!) {
                    finish()
                }

                event.message?.let {
                    toast(it)
                }
            }
        })

    }
    fun showDate(year: Int, monthOfYear: Int, dayOfMonth: Int, spinnerTheme: Int) {
        val builder =
                SpinnerDatePickerDialogBuilder()
                        .context(this)
                        .callback(this)
                        .spinnerTheme(spinnerTheme)
                        .defaultDate(year, monthOfYear, dayOfMonth)
        builder.build().show()
    }

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val calendar = GregorianCalendar(year, monthOfYear, dayOfMonth)
        // Converts the picker's 0-based month back to the 1-based form kept in the field. Picking
        // 5 February 2020 gives monthOfYear 1 and stores 2.
        thisAMonth = monthOfYear + 1
        thisADay = dayOfMonth
        thisAYear = year

        // Pads single-digit days, so a day of 5 becomes "05".
        val dayD = if (thisADay.toString().length == 1) {
            "0$thisADay"
        } else {
            thisADay.toString()
        }

        val monthM = if (thisAMonth.toString().length == 1) {
            "0$thisAMonth"
        } else {
            thisAMonth.toString()
        }

        // For 5 February 2020, the text is "05-", then the result of Tools.changeDateFormat("2",
        // "MM", "MMM"), then "-2020".
        edtTanggal.setText(dayD + "-" + Tools.changeDateFormat(thisAMonth.toString(), "MM", "MMM") + "-" + year)
        Log.i("autolog", "simpleDateFormat.format(calendar.time: " + simpleDateFormat.format(calendar.time))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so any earlier image selection stays in place.
        if (resultCode == Activity.RESULT_OK) {


            if (requestCode == CAMERA) {
                // A capture intent without an output Uri returns only a small bitmap in the "data"
                // extra, so that bitmap is what gets saved and uploaded.
                val returnUri: Uri?
                val bitmap = data!!.extras!!["data"] as Bitmap?
                returnUri = bitmap?.let { getImageUri(applicationContext, it) }

                val hasilnya = "hasilnya hahaha"+returnUri
                println(hasilnya)
                // This media store Uri is used only to look up the MIME type when saving.
                filePathKU = returnUri
                imageFoto.setImageBitmap(bitmap)


                // Save the compressed camera image to a file for upload
                val byteArrayOutputStream = ByteArrayOutputStream()
                // JPEG at quality 40 keeps the upload small. The bytes stay in memory until they
                // are written below.
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream)

                // A fixed name in external storage, so each new capture overwrites the previous
                // file.
                pathKU = Environment.getExternalStorageDirectory().toString() + "/sample-clinic.jpg"

                val file = File(pathKU)
                txtNamaFile.text = file.name
                var fileOutputStream: FileOutputStream? = null
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    fileOutputStream = FileOutputStream(file)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    // Clearing the path makes the save button ask for an image again. The early
                    // return skips writing, because there is no stream.
                    pathKU = ""
                    return
                }


                try {
                    fileOutputStream!!.write(byteArrayOutputStream.toByteArray())
                } catch (e: IOException) {
                    e.printStackTrace()
                    pathKU = ""
                }
                try {
                    // The stream is closed even if the write failed. A failed write or close also
                    // clears pathKU.
                    fileOutputStream!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                    pathKU = ""
                }

                Log.e("take-img", "Image Saved to sd card...")
            } else if (requestCode == PICK_IMAGE_REQUEST) {
                val selectedImage = data!!.data

                // The DATA column of the media store holds the picked image's filesystem path,
                // which File needs for the upload.
                val filePath = arrayOf(MediaStore.Images.Media.DATA)
                val c = contentResolver.query(selectedImage!!, filePath, null, null, null)
                if (c != null) {
                    // The cursor is read at its first row. The single-row result for one picked
                    // Uri is taken as the image.
                    c.moveToFirst()
                }
                val columnIndex = c?.getColumnIndex(filePath[0])
                val pickedPath = c?.getString(columnIndex!!)
                if (c != null) {
                    c.close()
                }
                val bitmap: Bitmap? = pickedPath?.let { BitmapFactory.decodeFile(it) }
                // When no path is found or the file does not decode, the user is told and the
                // previous selection is kept.
                if (pickedPath == null || bitmap == null) {
                    toast("gambar tidak dapat dibaca")
                    return
                }
                pathKU = pickedPath

                Log.w("path of image from gallery......******************.........", pathKU + "")

                filePathKU = selectedImage

                val hasil = "hasil gambar" + selectedImage
                println(hasil)

                val  file = File(pathKU)
                txtNamaFile.text = file.name


                imageFoto.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Inserts the bitmap into the device media store with the title "Title", then parses the
     * returned string into the Uri that is stored in filePathKU.
     */
    private fun getImageUri(inContext: Context, inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path: String = MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
        return Uri.parse(path)
    }


}
