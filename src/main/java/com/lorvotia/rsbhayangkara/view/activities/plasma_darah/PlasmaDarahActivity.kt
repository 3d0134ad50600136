/*
 * Runs the form for submitting a blood plasma request or donation. It loads the blood stock list
 * through the view model into the spinner, prefills identity fields from the session, and takes
 * the mode from the radio group. In request mode it also needs two photos, taken with the camera
 * or picked from the gallery, which are stored at two fixed files in the app's external files
 * directory and shrunk when large. The shared fields pathKTP, pathSurat and rotate carry state
 * between the photo callbacks and the submit click. LiveData observers turn loading and results
 * into progress and result dialogs.
 */
package com.lorvotia.rsbhayangkara.view.activities.plasma_darah

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.data.remote.createRequestBody
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.utils.getRotation
import com.lorvotia.rsbhayangkara.utils.rotateImage

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_plasma_darah.*

import okhttp3.MultipartBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Screen class; the submit handler reads only what the spinner, radio group and photo callbacks
 * have already stored in the fields below.
 */
class PlasmaDarahActivity : BaseActivity() {

    /**
     * Resolved lazily through Koin on first use, which is the vmHandle call in onCreate.
     */
    private val vm by lazy { getViewModel<PlasmaDarahViewModel>() }
    /**
     * Rotation from getRotation for the latest camera photo, stored in onActivityResult and
     * applied only when uriToCompressedBitmapKamera recompresses that photo.
     */
    private var rotate = 0f
    /**
     * namaStokDarah, totalStokDarah and idDarah are parallel lists filled together in vmHandle, so
     * index i in each refers to the same stock item.
     */
    private var namaStokDarah: MutableList<String> = ArrayList()
    private var totalStokDarah: MutableList<String> = ArrayList()
    private var idDarah: MutableList<String> = ArrayList()
    /**
     * Holds "permintaan" or "donor" once a radio button is checked; while it is still empty,
     * submitting only shows a prompt to choose.
     */
    private var permintaan: String = ""
    /**
     * Stock count of the selected spinner item, used as the upper bound for the requested amount.
     */
    private var stokTersedia = 0

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to decide which photo,
     * and which source, a result belongs to.
     */
    val CAMERA_SURAT = 1
    val PICK_IMAGE_REQUEST_SURAT = 2
    val CAMERA_KTP = 3
    val PICK_IMAGE_REQUEST_KTP = 4
    /**
     * Absolute paths of the two photo files; they are set only after a file is confirmed to exist,
     * and the submit step reads them back.
     */
    private var pathSurat = ""
    private var pathKTP = ""

    /**
     * Wires the whole screen: session prefill, observers, the stock request and the listeners for
     * submit, mode, spinner and photo pickers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plasma_darah)
        setToolbar("Pengajuan Plasma Darah")

        // Called before the sessionPref reads used below to prefill the name, address, phone and
        // NIK fields.
        getSession()
        // Observers are registered before listStokDarah is requested on the next lines, so the
        // loading and result events have handlers.
        vmHandle()
        Tools.checkFolder()

        vm.listStokDarah()

        // The toolbar option button opens the submission history screen.
        btnOption.visibility = View.VISIBLE
        btnOption.setOnClickListener { goto(HistoryPlasmaDarahActivity::class.java) }

        linearFotoPlasma.visibility = View.VISIBLE
        editDomisiliPlasma.setText(sessionPref.alamatUser())
        editNamaPlasma.setText(sessionPref.namaUser())
        editNoPonselPlasma.setText(sessionPref.username())
        editNikPlasma.setText(sessionPref.nik())

        // Checks run in this order: required fields, phone length, loaded stock, then the checks
        // specific to the mode; the first failure shows a toast and nothing is sent.
        btnPengajuanPlasma.setOnClickListener {
            if (FormValidation.validate(
                    listOf(
                        editNamaPlasma,
                        editNikPlasma,
                        editDomisiliPlasma,
                        editNoPonselPlasma,
                        editJumlahPlasma
                    )
                )
            ) {
                // A phone number needs at least 8 characters; for example, "0812345" (7
                // characters) is rejected.
                if (editNoPonselPlasma.text.length < 8) {
                    toast("Nomor Ponsel harus lebih dari 7 digit")
                } else if (spinnerDarahPlasma.selectedItemId == AdapterView.INVALID_ROW_ID) {
                    toast("Data darah belum tersedia")
                } else {

                    // Built before the mode branch so both modes send the same text fields. For an
                    // ArrayAdapter the item id equals the position, so the id is taken from
                    // idDarah at the index of the selected name. In donor mode jumlah is the "1"
                    // set by the radio listener.
                    val map = hashMapOf(
                        "id_user" to sessionPref.idUser()!!.createRequestBody(),
                        "tipe" to permintaan.createRequestBody(),
                        "id_stok_darah" to idDarah[spinnerDarahPlasma.selectedItemId.toString()
                            .toInt()].toString().createRequestBody(),
                        "nama" to editNamaPlasma.text.toString().createRequestBody(),
                        "nip" to editNikPlasma.text.toString().createRequestBody(),
                        "domisili" to editDomisiliPlasma.text.toString().createRequestBody(),
                        "no_hp" to editNoPonselPlasma.text.toString().createRequestBody(),
                        "alasan" to "".createRequestBody(),
                        "jumlah" to editJumlahPlasma.text.toString().createRequestBody(),
                    )
                    // Request mode needs an amount between 1 and the selected stock plus both
                    // photos; for example, with stock 5, amounts 0 and 6 are rejected and 3
                    // passes.
                    if (permintaan == "permintaan") {
                        if (editJumlahPlasma.text.toString().toInt() == 0) {
                            toast("Jumlah minimal adalah satu")
                        } else if (editJumlahPlasma.text.toString().toInt() > stokTersedia) {
                            toast("Jumlah yang Anda minta melebihi stok yang tersedia")
                        } else if (editKtpPlasma.text.toString() == "") {
                            toast("Anda harus menambahkan Foto KTP")
                        } else if (editFotoSuratPlasma.text.toString() == "") {
                            toast("Anda harus menambahkan Foto Surat Pernyataan")
                        } else {

                            try {
                                // Both files must still exist on disk, because the camera and
                                // gallery flows delete and rewrite them.
                                if (File(pathKTP).exists() && File(pathSurat).exists()) {
                                    // File.length()/1024 is integer division in whole KB, compared
                                    // with 716.8; for example, 760000 bytes gives 742, which shows
                                    // this dialog and blocks sending.
                                    if ((File(pathKTP).length() / 1024) > 716.8) {
                                        dialogYesNo(false) { dialog, view ->
                                            view.findViewById<ImageView>(R.id.imgDialog)
                                                .setImageResource(R.drawable.ic_dialog_warning)
                                            view.findViewById<TextView>(R.id.textJudulDialog).text =
                                                "Perhatian!"
                                            view.findViewById<TextView>(R.id.textIsiDialog).text =
                                                "Ukuran File KTP terlalu besar!\nUkuran maksimal adalah 600 KB"
                                            view.findViewById<Button>(R.id.btnYesDialog).text =
                                                "Tutup"
                                            view.findViewById<Button>(R.id.btnYesDialog)
                                                .setOnClickListener { dialog.dismiss() }
                                            view.findViewById<Button>(R.id.btnNoDialog).visibility =
                                                View.GONE
                                        }
                                    } else if ((File(pathSurat).length() / 1024) > 716.8) {
                                        dialogYesNo(false) { dialog, view ->
                                            view.findViewById<ImageView>(R.id.imgDialog)
                                                .setImageResource(R.drawable.ic_dialog_warning)
                                            view.findViewById<TextView>(R.id.textJudulDialog).text =
                                                "Perhatian!"
                                            view.findViewById<TextView>(R.id.textIsiDialog).text =
                                                "Ukuran File Surat terlalu besar!\nUkuran maksimal adalah 600 KB"
                                            view.findViewById<Button>(R.id.btnYesDialog).text =
                                                "Tutup"
                                            view.findViewById<Button>(R.id.btnYesDialog)
                                                .setOnClickListener { dialog.dismiss() }
                                            view.findViewById<Button>(R.id.btnNoDialog).visibility =
                                                View.GONE
                                        }
                                    } else {

                                        // Each image is decoded and re-encoded as JPEG at quality
                                        // 80 into memory. The bytes are what get uploaded; the
                                        // files on disk supply only the part file names.
                                        val bitmapKTP = BitmapFactory.decodeFile(pathKTP)
                                        val byteArrayOutputStream = ByteArrayOutputStream()
                                        bitmapKTP.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
                                        val byteArray: ByteArray = byteArrayOutputStream.toByteArray()

                                        val bitmapSURAT = BitmapFactory.decodeFile(pathSurat)
                                        val byteArrayOutputStream2 = ByteArrayOutputStream()
                                        bitmapSURAT.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream2)
                                        val byteArray2: ByteArray = byteArrayOutputStream2.toByteArray()

                                        val fileKTP = File(pathKTP)
                                        val fileSURAT = File(pathSurat)

                                        val file1Body = byteArray.toRequestBody("images/jpeg".toMediaTypeOrNull())
                                        val file4Body = byteArray2.toRequestBody("images/jpeg".toMediaTypeOrNull())
                                        // The form field names "foto_ktp" and
                                        // "foto_surat_pernyataan" label the two parts; pengajuan
                                        // receives the statement part before the KTP part.
                                        val ktpPart =
                                            MultipartBody.Part.createFormData("foto_ktp", fileKTP.name, file1Body)
                                        val suratPart =
                                            MultipartBody.Part.createFormData(
                                                "foto_surat_pernyataan",
                                                fileSURAT.name,
                                                file4Body
                                            )

                                        vm.pengajuan(map, suratPart, ktpPart)

                                    }
                                } else {
                                    toast("Gambar gagal diambil, silahkan ulangi lagi")
                                }
                            } catch (e: Exception) {
                                toast("Gambar gagal diambil, silahkan ulangi lagi")
                            }
                        }
                    } else if (permintaan == "donor") {

                        // Donor mode sends no photos; it first shows a consent popup and submits
                        // only from that popup's approve button.
                        var dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                        val layoutView: View = layoutInflater.inflate(R.layout.popup_persetujuan_donor, null)
                        dialogBuilder.setView(layoutView)

                        var dialog = dialogBuilder.create()
                        dialog.setCancelable(true)
                        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
                        dialog.show()

                        // The approve button is enabled exactly while the consent checkbox is
                        // checked.
                        layoutView.findViewById<CheckBox>(R.id.cbSetujuDonor).setOnCheckedChangeListener { _, p1 ->
                            layoutView.findViewById<Button>(R.id.btnSetujuDonor).isEnabled = p1
                        }

                        layoutView.findViewById<Button>(R.id.btnSetujuDonor).setOnClickListener {
                            dialog.dismiss()
                            // Null parts because donor mode has no KTP or statement photo.
                            vm.pengajuan(map, null, null)
                        }

                    } else {
                        toast("Pilih permintaan terlebih dahulu")
                    }
                }
            }
        }

        // Request mode shows the amount and photo sections and clears the amount for the user to
        // fill in. Donor mode fixes the amount at "1" and hides both sections.
        radioGroupPlasma.setOnCheckedChangeListener { _, checked ->
            when (checked) {
                R.id.radioPlasma1 -> {
                    permintaan = "permintaan"
                    linearJumlahPlasma.visibility = View.VISIBLE
                    linearFotoPlasma.visibility = View.VISIBLE
                    editJumlahPlasma.text.clear()
                }
                R.id.radioPlasma2 -> {
                    permintaan = "donor"
                    editJumlahPlasma.setText("1")
                    linearFotoPlasma.visibility = View.GONE
                    linearJumlahPlasma.visibility = View.GONE
                }
            }
        }

        // Fires with the selected position, which indexes totalStokDarah in step with the names
        // shown; the stock text must parse as an Int.
        spinnerDarahPlasma.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
                stokTersedia = totalStokDarah[position].toInt()
                editStokPlasma.setText("Stok : $stokTersedia")
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        // Offers camera, gallery or cancel for the statement photo. Each source first shows a
        // warning dialog, and the picker starts only from its continue button.
        editFotoSuratPlasma.setOnClickListener {
            val items = arrayOf<CharSequence>("Ambil Foto", "Pilih dari Galeri", "Batal")
            val builder = android.app.AlertDialog.Builder(this)
            builder.setTitle("Tambah Foto")
            builder.setItems(items) { dialog, item ->
                if (items[item] == "Ambil Foto") {
                    dialogYesNo(false) { dialogs, view ->
                        view.findViewById<ImageView>(R.id.imgDialog)
                            .setImageResource(R.drawable.ic_dialog_warning)
                        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                        view.findViewById<TextView>(R.id.textIsiDialog).text =
                            "Untuk pengambilan foto dimohon tidak menggunakan resolusi tinggi dan memilih resolusi sedang atau rendah"
                        view.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
                        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                            dialogs.dismiss()
                            // The camera writes straight into foto-surat-plasma.jpg through a
                            // FileProvider URI under the authority "<packageName>.provider". Any
                            // older file is deleted first and the field cleared, so the name shows
                            // again only after a new photo is handled.
                            val intentCameraPhoto = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            val image = File(getExternalFilesDir(null), "/foto-surat-plasma.jpg")
                            if (image.exists()) {
                                image.delete()
                                editFotoSuratPlasma.text.clear()
                            }
                            intentCameraPhoto.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(
                                    this@PlasmaDarahActivity, "$packageName.provider", image
                                )
                            )
                            startActivityForResult(intentCameraPhoto, CAMERA_SURAT)
                        }
                        view.findViewById<Button>(R.id.btnNoDialog).text = "Batal"
                        view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                            dialogs.dismiss()
                        }
                    }
                } else if (items[item] == "Pilih dari Galeri") {
                    dialogYesNo(false) { dialogs, view ->
                        view.findViewById<ImageView>(R.id.imgDialog)
                            .setImageResource(R.drawable.ic_dialog_warning)
                        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                        view.findViewById<TextView>(R.id.textIsiDialog).text =
                            "Pilih file dengan ukuran maksimal 600 KB!"
                        view.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
                        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                            dialogs.dismiss()
                            // The gallery result arrives as a content URI; onActivityResult copies
                            // it into the same fixed file.
                            val intentGaleri = Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            )
                            startActivityForResult(intentGaleri, PICK_IMAGE_REQUEST_SURAT)
                        }
                        view.findViewById<Button>(R.id.btnNoDialog).text = "Batal"
                        view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                            dialogs.dismiss()
                        }
                    }
                } else if (items[item] == "Batal") {
                    dialog.dismiss()
                }
            }
            builder.show()
        }

        // Same flow as the statement photo above, using foto-ktp-plasma.jpg and the KTP request
        // codes.
        editKtpPlasma.setOnClickListener {

            val items = arrayOf<CharSequence>("Ambil Foto", "Pilih dari Galeri", "Batal")
            val builder = android.app.AlertDialog.Builder(this)
            builder.setTitle("Tambah Foto")
            builder.setItems(items) { dialog, item ->
                if (items[item] == "Ambil Foto") {
                    dialogYesNo(false) { dialogs, view ->
                        view.findViewById<ImageView>(R.id.imgDialog)
                            .setImageResource(R.drawable.ic_dialog_warning)
                        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                        view.findViewById<TextView>(R.id.textIsiDialog).text =
                            "Untuk pengambilan foto dimohon tidak menggunakan resolusi tinggi dan memilih resolusi sedang atau rendah"
                        view.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
                        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                            dialogs.dismiss()
                            val intentCameraPhoto = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            val image = File(getExternalFilesDir(null), "/foto-ktp-plasma.jpg")
                            if (image.exists()) {
                                image.delete()
                                editKtpPlasma.text.clear()
                            }
                            intentCameraPhoto.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(
                                    this@PlasmaDarahActivity, "$packageName.provider", image
                                )
                            )
                            startActivityForResult(intentCameraPhoto, CAMERA_KTP)
                        }
                        view.findViewById<Button>(R.id.btnNoDialog).text = "Batal"
                        view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                            dialogs.dismiss()
                        }
                    }
                } else if (items[item] == "Pilih dari Galeri") {
                    dialogYesNo(false) { dialogs, view ->
                        view.findViewById<ImageView>(R.id.imgDialog)
                            .setImageResource(R.drawable.ic_dialog_warning)
                        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                        view.findViewById<TextView>(R.id.textIsiDialog).text =
                            "Pilih file dengan ukuran maksimal 600 KB!"
                        view.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
                        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                            dialogs.dismiss()
                            val intentGaleri = Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            )
                            startActivityForResult(intentGaleri, PICK_IMAGE_REQUEST_KTP)
                        }
                        view.findViewById<Button>(R.id.btnNoDialog).text = "Batal"
                        view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                            dialogs.dismiss()
                        }
                    }
                } else if (items[item] == "Batal") {
                    dialog.dismiss()
                }
            }
            builder.show()
        }

    }

    /**
     * Only RESULT_OK is handled. After a cancelled camera capture, a photo deleted before launch
     * stays deleted and its field stays empty.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {

            // The statement branch and the KTP branch are separate if chains; a request code
            // matches at most one of them.
            if (requestCode == CAMERA_SURAT) {
                try {

                    // Same fixed path the camera intent was given in the statement photo listener.
                    pathSurat = "${getExternalFilesDir(null)}/foto-surat-plasma.jpg"

                    if (File(pathSurat).exists()) {
                        // The rotation is read here but applied only on the compression path
                        // below; photos under the threshold are kept as they are.
                        rotate = pathSurat.getRotation()
                        // Whole KB compared with 686.08; for example, a 700 KB photo is
                        // recompressed and a 500 KB photo is kept.
                        if ((File(pathSurat).length() / 1024) > 686.08) {
                            uriToCompressedBitmapKamera(pathSurat, "SURAT")
                        } else {
                            // Small photos are used as they are
                            editFotoSuratPlasma.setText("Foto-Surat-Plasma.jpg")
                        }
                    } else {
                        toast("Foto gagal dimuat")
                    }
                } catch (
                    e: Exception
                ) {
                    toast("Gambar gagal diambil, silahkan ulangi lagi")
                }
            } else if (requestCode == PICK_IMAGE_REQUEST_SURAT) {
                try {
                    // data!! throws when the result has no Intent; the catch below turns that, and
                    // a null URI at openFileDescriptor, into a toast.
                    val imageUri = if (data!!.data != null) data.data else null
                    var file = File("${getExternalFilesDir(null)}/foto-surat-plasma.jpg")
                    if (file.exists()) file.delete()

                    showLoading("Memuat foto")
                    file.createNewFile()

                    // Decodes the picked image through a read-only file descriptor and writes it
                    // to the app's own file as JPEG at quality 70, so the submit step can read a
                    // plain file path.
                    FileOutputStream(file).use { outputStream ->
                        val parcelFileDescriptor: ParcelFileDescriptor? =
                            contentResolver.openFileDescriptor(imageUri!!, "r")
                        parcelFileDescriptor.use {
                            val bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor?.fileDescriptor, null, null)
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)
                            outputStream.flush()
                        }
                    }

                    // After one second, pathSurat and the field are set only if the file exists;
                    // otherwise the loading dialog started above is not dismissed here.
                    val handler2 = Handler()
                    handler2.postDelayed({
                        if (File("${getExternalFilesDir(null)}/foto-surat-plasma.jpg").exists()) {
                            pathSurat = "${getExternalFilesDir(null)}/foto-surat-plasma.jpg"
                            editFotoSuratPlasma.setText("Foto-Surat-Plasma.jpg")
                            pDialog?.dismiss()
                        }

                    }, 1000)

                } catch (e: Exception) {
                    pDialog?.dismiss()
                    toast("Gambar gagal diambil, silahkan ulangi lagi")
                }
            }


            // KTP counterpart of the statement camera handling above, writing pathKTP and
            // editKtpPlasma.
            if (requestCode == CAMERA_KTP) {
                try {

                    pathKTP = "${getExternalFilesDir(null)}/foto-ktp-plasma.jpg"

                    if (File(pathKTP).exists()) {
                        rotate = pathKTP.getRotation()
                        if ((File(pathKTP).length() / 1024) > 686.08) {
                            uriToCompressedBitmapKamera(pathKTP, "KTP")
                        } else {
                            // Small photos are used as they are
                            editKtpPlasma.setText("Foto-Ktp-Plasma.jpg")
                        }
                    } else {
                        toast("Foto gagal dimuat")
                    }

                } catch (
                    e: Exception
                ) {
                    toast("Gambar gagal diambil, silahkan ulangi lagi")

                }
            } else if (requestCode == PICK_IMAGE_REQUEST_KTP) {
                try {
                    val imageUri = if (data!!.data != null) data.data else null
                    var file = File("${getExternalFilesDir(null)}/foto-ktp-plasma.jpg")
                    if (file.exists()) file.delete()

                    showLoading("Memuat foto")
                    file.createNewFile()

                    FileOutputStream(file).use { outputStream ->
                        val parcelFileDescriptor: ParcelFileDescriptor? =
                            contentResolver.openFileDescriptor(imageUri!!, "r")
                        parcelFileDescriptor.use {
                            val bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor?.fileDescriptor, null, null)
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)
                            outputStream.flush()
                        }
                    }

                    // One-second delay before the KTP path and field are set, matching the
                    // statement gallery branch.
                    val handler2 = Handler()
                    handler2.postDelayed({
                        if (File("${getExternalFilesDir(null)}/foto-ktp-plasma.jpg").exists()) {
                            pathKTP = "${getExternalFilesDir(null)}/foto-ktp-plasma.jpg"
                            editKtpPlasma.setText("Foto-Ktp-Plasma.jpg")
                            pDialog?.dismiss()
                        }

                    }, 1000)

                } catch (e: Exception) {
                    pDialog?.dismiss()
                    toast("Gambar gagal diambil, silahkan ulangi lagi")

                }
            }


        }
    }

    /**
     * Shrinks a camera photo in place: it reads the image size, picks a power-of-two sample size,
     * decodes, rotates by rotate and writes the result back to the same fixed file.
     */
    private fun uriToCompressedBitmapKamera(
        path: String,
        type: String
    ) {
        showLoading("Mengompres Foto...")
        var f = File(path)

        // The first pass sets inJustDecodeBounds, so it only fills outWidth and outHeight, which
        // the loop below reads.
        val opt = BitmapFactory.Options()
        opt.inJustDecodeBounds = true
        opt.inSampleSize = 6

        val inputStream = FileInputStream(f)
        BitmapFactory.decodeStream(inputStream, null, opt)
        inputStream.close()

        // Doubles scale while both halved dimensions stay at least 600. For 4000x3000: scale 1
        // gives 2000 and 1500, so scale becomes 2; that gives 1000 and 750, so scale becomes 4;
        // that gives 500, so the loop stops and the decode is 1000x750.
        var scale = 1
        while (opt.outWidth / scale / 2 >= 600 &&
            opt.outHeight / scale / 2 >= 600
        ) {
            scale *= 2
        }

        val opt2 = BitmapFactory.Options()
        opt2.inSampleSize = scale

        val inputStream2 = FileInputStream(f)
        val bitmap = BitmapFactory.decodeStream(inputStream2, null, opt2)
        inputStream2.close()

        // The output path is the same file as the input; it is deleted before rewriting, after
        // both decode passes have finished reading it.
        var pathh = ""

        if (type == "KTP") {
            pathh = "${getExternalFilesDir(null)}/foto-ktp-plasma.jpg"
        } else {
            pathh = "${getExternalFilesDir(null)}/foto-surat-plasma.jpg"
        }

        if (File(pathh).exists()) {
            File(pathh).delete()
        }

        val out = FileOutputStream(pathh)

        // Rotates by the value stored in onActivityResult, then writes JPEG at quality 40; the !!
        // calls throw if decoding or rotating returned null.
        val rotation = bitmap!!.rotateImage(rotate)
        rotation!!.compress(Bitmap.CompressFormat.JPEG, 40, out)
        out.close()

        // After three seconds, the path field and text are set only if the rewritten file exists,
        // and the loading dialog is dismissed in both outcomes.
        val handler3 = Handler()
        handler3.postDelayed({
            if (File(pathh).exists()) {

                if (type == "KTP") {
                    pathKTP = "${getExternalFilesDir(null)}/foto-ktp-plasma.jpg"
                    editKtpPlasma.setText("Foto-Ktp-Plasma.jpg")
                } else {
                    pathSurat = "${getExternalFilesDir(null)}/foto-surat-plasma.jpg"
                    editFotoSuratPlasma.setText("Foto-Surat-Plasma.jpg")
                }

                toast("Kompres gambar sukses")
            } else{
                toast("Foto gagal dimuat")
            }

            pDialog?.dismiss()
        }, 3000)
    }

    /**
     * Connects the three view model streams to the spinner and the dialogs; it runs once from
     * onCreate.
     */
    private fun vmHandle() {


        // For a non-empty list, each item's nama, stok and id are appended at the same index so
        // the three lists stay aligned; the !! means an item with a null field throws.
        vm.dataStok.observe(this, {
            if (it != null) {
                if (it.isNotEmpty()) {
                    for (i in 0..it.size - 1) {
                        namaStokDarah.add(it[i].nama!!)
                        totalStokDarah.add(it[i].stok!!)
                        idDarah.add(it[i].id!!)
                    }

                    // The adapter is built over namaStokDarah, so spinner positions match the
                    // indexes of the parallel lists.
                    val aa: ArrayAdapter<String> =
                        ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, namaStokDarah)
                    spinnerDarahPlasma.adapter = aa
                }
            }
        })

        // Loading state of the stock request: a failure offers a retry, which calls listStokDarah
        // again, or closes the screen.
        vm.event4.observe(this, {
            // Any open loading dialog is closed first, so each event shows at most one progress
            // dialog.
            if (pDialog?.isShowing == true) pDialog?.dismiss()
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Mengambil Data Darah")
                } else {
                    // Relies on pDialog having been created by an earlier showLoading call.
                    pDialog!!.dismiss()
                }

                when (it.isSuccess) {
                    false -> {
                        dialogYesNo(false) { dialog, view ->
                            view.findViewById<ImageView>(R.id.imgDialog)
                                .setImageResource(R.drawable.ic_dialog_error)
                            view.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
                            view.findViewById<TextView>(R.id.textIsiDialog).text =
                                "Gagal mengambil data darah\nUlangi?"
                            view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                vm.listStokDarah()
                                dialog.dismiss()
                            }
                            view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                                dialog.dismiss()
                                finish()
                            }
                        }
                    }
                    else -> {}
                }
            }
        })


        // Submission result from pengajuan; a dialog appears only when both message and isSuccess
        // are present.
        vm.event.observe(this, {

            if (pDialog?.isShowing == true) pDialog?.dismiss()
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Mengirim Data")
                } else {
                    pDialog!!.dismiss()
                }

                if (it.message != null && it.isSuccess != null) {

                    when (it.isSuccess) {
                        true -> {
                            dialogYesNo(true) { dialog, view ->
                                view.findViewById<ImageView>(R.id.imgDialog)
                                    .setImageResource(R.drawable.ic_dialog_success)
                                view.findViewById<TextView>(R.id.textJudulDialog).text = "Sukses!"
                                view.findViewById<TextView>(R.id.textIsiDialog).text = it.message!!
                                // On success the only button opens the history screen; the no
                                // button is hidden in both outcomes.
                                view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                    dialog.dismiss()
                                    goto(HistoryPlasmaDarahActivity::class.java)
                                }
                                view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                            }
                        }

                        false -> {
                            dialogYesNo(true) { dialog, view ->
                                view.findViewById<ImageView>(R.id.imgDialog)
                                    .setImageResource(R.drawable.ic_dialog_error)
                                view.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
                                view.findViewById<TextView>(R.id.textIsiDialog).text = it.message!!
                                view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                    dialog.dismiss()
                                }
                                view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                            }
                        }
                    }
                }
            }

        })
    }
}
