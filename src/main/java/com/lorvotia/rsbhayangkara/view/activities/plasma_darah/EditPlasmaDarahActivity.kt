/*
 * Edits an existing blood plasma submission. onCreate reads the stored submission from the
 * session, asks the view model for the blood stock list, and wires the form, the request/donor
 * radio group, the stock spinner and two photo pickers. The spinner selection fills stokTersedia,
 * the radio group sets permintaan, and onActivityResult (with the camera compression helper) sets
 * pathSurat and pathKTP; the submit handler reads all of these. A request ('permintaan') must pass
 * quantity, stock and photo-size checks and is sent with both photos as multipart parts, while a
 * donor entry is sent without parts. View model results come back through three observers that
 * drive the loading dialog, fill the spinner and show success or failure dialogs.
 */
package com.lorvotia.rsbhayangkara.view.activities.plasma_darah

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.data.remote.createRequestBody
import com.lorvotia.rsbhayangkara.model.response.plasma_darah.DataItemPlasma
import com.lorvotia.rsbhayangkara.utils.FormValidation

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_plasma_darah.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Deprecated calls are used below, such as startActivityForResult, onActivityResult, the
 * no-argument Handler constructor and getExternalStoragePublicDirectory, so deprecation warnings
 * are silenced for the whole class.
 */
@Suppress("DEPRECATION")
class EditPlasmaDarahActivity : BaseActivity() {

    /**
     * Koin-provided view model. Its dataStok, event4 and event streams are observed in vmHandle,
     * and listStokDarah and update start the work those streams report on.
     */
    val vm: PlasmaDarahViewModel by viewModel()

    /**
     * Stock count of the blood item currently selected in the spinner, parsed from totalStokDarah;
     * a request quantity above it is refused. It stays 0 until the spinner reports a selection.
     */
    private var stokTersedia = 0
    /**
     * Server id of the submission being edited. setData reads it from the session JSON, and it is
     * sent as the 'id' field so the update targets that record.
     */
    private var id = "0"
    /**
     * namaStokDarah, totalStokDarah and idDarah are filled together from each stock item, so one
     * index refers to the same item in all three. The spinner shows the names, and its position
     * indexes the other two lists.
     */
    private val namaStokDarah: MutableList<String?> = mutableListOf()
    private val totalStokDarah: MutableList<String?> = mutableListOf()
    private val idDarah: MutableList<String?> = mutableListOf()
    /**
     * Submission type sent as 'tipe': 'permintaan' (a request, which needs a quantity and photos)
     * or 'donor'. setData sets it first, and the radio group changes it afterwards.
     */
    private var permintaan = ""

    /**
     * Request codes that tell onActivityResult which field and which source (camera or gallery) a
     * returned image belongs to.
     */
    private val CAMERA_SURAT = 1
    private val PICK_IMAGE_REQUEST_SURAT = 2
    private val CAMERA_KTP = 3
    private val PICK_IMAGE_REQUEST_KTP = 4
    /**
     * Absolute paths of the statement and KTP images used at submit time. They point either at the
     * fixed capture files or, after compression, at the compressed copies, and they stay empty
     * until an image is loaded.
     */
    private var pathSurat = ""
    private var pathKTP = ""

    /**
     * vmHandle runs before listStokDarah, so the stock observers are in place when results arrive.
     * setData runs before the radio listener is attached, so its radioGroupPlasma.check call does
     * not trigger that listener; setData applies the matching visibility itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plasma_darah)
        setToolbar("Ubah Pengajuan Plasma Darah")

        getSession()
        vmHandle()

        vm.listStokDarah()

        setData()

        // Shows the stock selection block used for editing and hides the toolbar option button.
        linearDarahPlasma.visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.btnOption).visibility = View.GONE

        btnPengajuanPlasma.setOnClickListener {

            // Fields that FormValidation.validate checks before any other rule. The photo fields
            // are checked separately, and only for requests.
            val data = listOf(
                editNamaPlasma,
                editNikPlasma,
                editDomisiliPlasma,
                editNoPonselPlasma,
                editJumlahPlasma
            )

            if (FormValidation.validate(data)) {

                // Checks run in order and stop at the first failure: a phone number of at least 8
                // characters, then a selected spinner row. selectedItemId is INVALID_ROW_ID while
                // the spinner has no selection, for example before any stock data has filled it.
                if (editNoPonselPlasma.text.length < 8) {
                    toast("Nomor Ponsel harus lebih dari 7 digit")
                } else if (spinnerDarahPlasma.selectedItemId == AdapterView.INVALID_ROW_ID) {
                    toast("Data darah belum tersedia")
                } else {

                    // Text parts of the multipart update. 'alasan' is always sent empty, and
                    // 'jumlah' is the raw text of the quantity field, which is set to 1 for
                    // donors.
                    val pair = HashMap<String, RequestBody>()

                    pair["id"] = createRequestBody(id)
                    pair["id_user"] = createRequestBody(sessionPref.idUser()!!)
                    pair["tipe"] = createRequestBody(permintaan)
                    // ArrayAdapter item ids equal positions, so the selected id doubles as the
                    // index into idDarah. For example, selecting the third name gives id 2 and
                    // sends idDarah[2].
                    pair["id_stok_darah"] = createRequestBody(idDarah[spinnerDarahPlasma.selectedItemId.toString().toInt()].toString())
                    pair["nama"] = createRequestBody(editNamaPlasma.text.toString())
                    pair["nip"] = createRequestBody(editNikPlasma.text.toString())
                    pair["domisili"] = createRequestBody(editDomisiliPlasma.text.toString())
                    pair["no_hp"] = createRequestBody(editNoPonselPlasma.text.toString())
                    pair["alasan"] = createRequestBody("")
                    pair["jumlah"] = createRequestBody(editJumlahPlasma.text.toString())

                    // Only requests go through the quantity, stock and photo checks and upload
                    // files. Any other type is sent straight away with null photo parts.
                    if (permintaan == "permintaan") {

                        // The quantity is parsed as an Int. With stokTersedia 5, a value of 0 is
                        // rejected, 6 is rejected as over stock, and 1 to 5 continue to the photo
                        // checks.
                        val jumlah = editJumlahPlasma.text.toString().toInt()

                        if (jumlah == 0) {
                            toast("Jumlah minimal adalah satu")
                        } else {

                            if (jumlah > stokTersedia) {
                                toast("Jumlah yang Anda minta melebihi stok yang tersedia")
                            } else {
                                // A photo text field only gets a name once an image has been
                                // loaded for it, so an empty field means no image was chosen.
                                if (editFotoSuratPlasma.text.toString() == "") {
                                    toast("Anda harus menambahkan Foto Surat Pernyataan")
                                } else {

                                    if (editKtpPlasma.text.toString() == "") {
                                        toast("Anda harus menambahkan Foto KTP")
                                    } else {

                                        // Both files must still exist on disk. If either path is
                                        // empty or its file is gone, the user is asked to take the
                                        // image again.
                                        if (File(pathKTP).exists() && File(pathSurat).exists()) {

                                            // Size in KB uses Long division before the comparison
                                            // with 686.08, so whole KB values of 687 or more are
                                            // refused. A 703,000-byte file gives 686 and passes;
                                            // 704,000 bytes gives 687 and is refused. The KTP is
                                            // checked first, and the statement only if the KTP
                                            // passes.
                                            if ((File(pathKTP).length() / 1024) > 686.08) {
                                                dialogYesNo(false) { dialogs, view ->
                                                    view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                                                    view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                                                    view.findViewById<TextView>(R.id.textIsiDialog).text = "Ukuran File KTP terlalu besar!\nUkuran maksimal adalah 600 KB"
                                                    view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                                                    view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                                        dialogs.dismiss()
                                                    }
                                                    view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE

                                                }
                                            } else {
                                                // Same size rule as the KTP check, applied to the
                                                // statement photo.
                                                if ((File(pathSurat).length() / 1024) > 686.08) {
                                                    dialogYesNo(false) { dialogs, view ->
                                                        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                                                        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                                                        view.findViewById<TextView>(R.id.textIsiDialog).text = "Ukuran File Surat terlalu besar!\nUkuran maksimal adalah 600 KB"
                                                        view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                                                        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                                            dialogs.dismiss()
                                                        }
                                                        view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE

                                                    }
                                                } else {
                                                    // Both images are decoded from disk and re-encoded
                                                    // as JPEG at quality 80 into memory. The uploaded
                                                    // bytes are this re-encoded data, while each part's
                                                    // file name comes from the file on disk.
                                                    val bitmapKTP = BitmapFactory.decodeFile(pathKTP)
                                                    val streamKTP = ByteArrayOutputStream()
                                                    bitmapKTP.compress(Bitmap.CompressFormat.JPEG, 80, streamKTP)

                                                    val bitmapSurat = BitmapFactory.decodeFile(pathSurat)
                                                    val streamSurat = ByteArrayOutputStream()
                                                    bitmapSurat.compress(Bitmap.CompressFormat.JPEG, 80, streamSurat)


                                                    val fileKTP = File(pathKTP)
                                                    val fileSurat = File(pathSurat)


                                                    val requestBodyKTP =
                                                        RequestBody.create("images/jpeg".toMediaTypeOrNull(), streamKTP.toByteArray())

                                                    val requestBodySurat =
                                                        RequestBody.create("images/jpeg".toMediaTypeOrNull(), streamSurat.toByteArray())



                                                    // 'foto_ktp' and 'foto_surat_pernyataan' are the
                                                    // multipart form keys under which the update request
                                                    // carries the two images.
                                                    val ktp =
                                                        MultipartBody.Part.createFormData("foto_ktp", fileKTP.name, requestBodyKTP)

                                                    val surat =
                                                        MultipartBody.Part.createFormData(
                                                            "foto_surat_pernyataan",
                                                            fileSurat.name,
                                                            requestBodySurat
                                                        )

                                                    // Arguments are passed as the text map, then the
                                                    // statement part, then the KTP part. Progress and
                                                    // the result arrive through the vm.event observer in
                                                    // vmHandle.
                                                    vm.update(pair, surat, ktp)
                                                }
                                            }
                                        } else {
                                            toast("Gambar gagal diambil, silahkan ulangi lagi")
                                        }
                                    }
                                }
                            }

                        }


                    } else {
                        vm.update(pair, null, null)
                    }

                }



            }
        }

        // Switching type changes what is required. A request shows the quantity and photo blocks
        // and clears the quantity so it must be typed. Donor hides those blocks and fixes the
        // quantity at 1, which lets it pass FormValidation and fills the 'jumlah' field.
        radioGroupPlasma.setOnCheckedChangeListener { _, i ->
            when (i) {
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

        // Each selection copies that item's stock into stokTersedia and shows it. The position
        // indexes totalStokDarah, which is filled in the same order as the spinner names.
        spinnerDarahPlasma.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                stokTersedia = totalStokDarah[position]!!.toInt()
                editStokPlasma.setText("Stok : $stokTersedia")

                // Submission is enabled once any stock row is selected.
                btnPengajuanPlasma.isEnabled = true
            }

            // When the selection is cleared, stokTersedia keeps its previous value.
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // Offers the camera or the gallery for the statement photo. Each option first shows a
        // warning dialog and starts the picker only when the user taps the continue button.
        editFotoSuratPlasma.setOnClickListener {


            val items = arrayOf<CharSequence>("Ambil Foto", "Pilih dari Galeri", "Batal")
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Tambah Foto")

            builder.setItems(items) { dialog, item ->
                if (items[item] == "Ambil Foto") {

                    dialogYesNo(false) { dialogs, view ->
                        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                        view.findViewById<TextView>(R.id.textIsiDialog).text =
                            "Untuk pengambilan foto dimohon tidak menggunakan resolusi tinggi dan memilih resolusi sedang atau rendah"
                        view.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
                        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                            dialogs.dismiss()
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // The capture goes to a fixed file in app-specific external storage.
                            // Deleting any earlier file and clearing the field first means
                            // onActivityResult's existence check only finds a photo from this
                            // capture.
                            val photo = File(getExternalFilesDir(null), "/foto-surat-plasma.jpg")

                            if (photo.exists()) {
                                photo.delete()
                                editFotoSuratPlasma.text.clear()
                            }

                            // The camera app writes to the file through a FileProvider content URI
                            // whose authority is the package name plus '.provider'. The file is
                            // shared with the camera app this way, not as a raw path.
                            intent.putExtra(
                                MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                                    this,
                                    applicationContext.packageName + ".provider",
                                    photo
                                )
                            )
                            startActivityForResult(intent, CAMERA_SURAT)
                        }
                        view.findViewById<Button>(R.id.btnNoDialog).text = "Batal"
                        view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                            dialogs.dismiss()
                        }

                    }
                } else if (items[item] == "Pilih dari Galeri") {


                    dialogYesNo(false) { dialogs, view ->
                        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                        view.findViewById<TextView>(R.id.textIsiDialog).text =
                            "Pilih file dengan ukuran maksimal 600 KB!"
                        view.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
                        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                            dialogs.dismiss()
                            // The gallery pick returns a content URI, which onActivityResult
                            // copies into the same fixed statement file.
                            startActivityForResult(
                                Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                ), PICK_IMAGE_REQUEST_SURAT
                            )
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

        // Same camera/gallery flow as the statement photo, using the KTP file names and the
        // CAMERA_KTP and PICK_IMAGE_REQUEST_KTP codes.
        editKtpPlasma.setOnClickListener {

            val items = arrayOf<CharSequence>("Ambil Foto", "Pilih dari Galeri", "Batal")
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Tambah Foto")

            builder.setItems(items) { dialog, item ->
                if (items[item] == "Ambil Foto") {

                    dialogYesNo(false) { dialogs, view ->
                        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                        view.findViewById<TextView>(R.id.textIsiDialog).text =
                            "Untuk pengambilan foto dimohon tidak menggunakan resolusi tinggi dan memilih resolusi sedang atau rendah"
                        view.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
                        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                            dialogs.dismiss()
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // A separate fixed file is used for the KTP capture, so the two photos
                            // never overwrite each other.
                            val photo = File(getExternalFilesDir(null), "/foto-ktp-plasma.jpg")

                            if (photo.exists()) {
                                photo.delete()
                                editKtpPlasma.text.clear()
                            }

                            intent.putExtra(
                                MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                                    this,
                                    applicationContext.packageName + ".provider",
                                    photo
                                )
                            )
                            startActivityForResult(intent, CAMERA_KTP)
                        }
                        view.findViewById<Button>(R.id.btnNoDialog).text = "Batal"
                        view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                            dialogs.dismiss()
                        }

                    }
                } else if (items[item] == "Pilih dari Galeri") {

                    dialogYesNo(false) { dialogs, view ->
                        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                        view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                        view.findViewById<TextView>(R.id.textIsiDialog).text =
                            "Pilih file dengan ukuran maksimal 600 KB!"
                        view.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
                        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                            dialogs.dismiss()
                            startActivityForResult(
                                Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                ), PICK_IMAGE_REQUEST_KTP
                            )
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
     * Only RESULT_OK results are handled, so a cancelled camera or gallery leaves the paths and
     * fields as they were. The statement and KTP branches are separate if-chains, and each request
     * code matches at most one branch.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_SURAT) {
                // For camera results the path is fixed because the camera wrote to the file passed
                // as EXTRA_OUTPUT; the returned Intent is not read.
                pathSurat = "${getExternalFilesDir(null)}/foto-surat-plasma.jpg"

                if (File(pathSurat).exists()) {

                    // Same Long-division KB measure as at submit, but with a 716.8 threshold.
                    // Files of 717 KB or more go through compression, which later repoints
                    // pathSurat at the compressed copy; smaller files are used as captured.
                    if ((File(pathSurat).length() / 1024) > 716.8) {
                        uriToCompressedBitmapKamera(pathSurat, "SURAT")
                    } else {
                        editFotoSuratPlasma.setText("Foto-Surat-Plasma.jpg")
                    }

                } else {
                    toast("Foto gagal dimuat")
                }

            } else if (requestCode == PICK_IMAGE_REQUEST_SURAT) {
                // A gallery result carries the picked image's content URI in data.data.
                val filePath = data!!.data

                val file =
                    File("${getExternalFilesDir(null)}/foto-surat-plasma.jpg")

                // The old file is removed and recreated so the copy starts from an empty file.
                if (file.exists()) {
                    file.delete()
                }

                showLoading("Memuat foto")

                file.createNewFile()

                val parcelFileDescriptor: ParcelFileDescriptor? =
                    contentResolver.openFileDescriptor(filePath!!, "r")

                // use closes the descriptor after decoding. The bitmap is then written as JPEG
                // quality 70 into the fixed file, so a gallery image ends up in the same place a
                // camera capture would.
                val bmp = parcelFileDescriptor.use { BitmapFactory.decodeFileDescriptor(it?.fileDescriptor, null, null) }

                FileOutputStream(file).use { fileOutputStream ->
                    bmp.compress(
                        Bitmap.CompressFormat.JPEG,
                        70, fileOutputStream
                    )

                    fileOutputStream.flush()
                }

                // After a one-second delay on the main thread, the path and field text are set and
                // the loading dialog is closed, but only if the file exists.
                Handler().postDelayed({
                    if (File("${getExternalFilesDir(null)}/foto-surat-plasma.jpg").exists()) {
                        pathSurat =
                            "${getExternalFilesDir(null)}/foto-surat-plasma.jpg"

                        editFotoSuratPlasma.setText("Foto-Surat-Plasma.jpg")

                        pDialog?.dismiss()
                    }
                }, 1000)

            }



            // KTP handling mirrors the statement branches above, with its own file name and field.
            if (requestCode == CAMERA_KTP) {

                pathKTP = "${getExternalFilesDir(null)}/foto-ktp-plasma.jpg"

                if (File(pathKTP).exists()) {

                    if ((File(pathKTP).length() / 1024) > 716.8) {
                        uriToCompressedBitmapKamera(pathKTP, "KTP")
                    } else {
                        editKtpPlasma.setText("Foto-Ktp-Plasma.jpg")
                    }

                } else {
                    toast("Foto gagal dimuat")
                }

            } else if (requestCode == PICK_IMAGE_REQUEST_KTP) {
                val filePath = data!!.data

                val file =
                    File("${getExternalFilesDir(null)}/foto-ktp-plasma.jpg")

                if (file.exists()) {
                    file.delete()
                }

                showLoading("Memuat foto")

                file.createNewFile()
                // This branch opens the output stream before decoding and closes it by hand after
                // the flush, rather than with use.
                val fileOutputStream = FileOutputStream(file)

                val parcelFileDescriptor: ParcelFileDescriptor? =
                    contentResolver.openFileDescriptor(filePath!!, "r")

                val bmp = parcelFileDescriptor.use { BitmapFactory.decodeFileDescriptor(it?.fileDescriptor, null, null) }

                bmp.compress(
                    Bitmap.CompressFormat.JPEG,
                    70, fileOutputStream
                )

                fileOutputStream.flush()
                fileOutputStream.close()

                // Same delayed step as for the statement: after one second the KTP path and field
                // are set and loading is dismissed, only if the file exists.
                Handler().postDelayed({
                    if (File("${getExternalFilesDir(null)}/foto-ktp-plasma.jpg").exists()) {
                        pathKTP =
                            "${getExternalFilesDir(null)}/foto-ktp-plasma.jpg"

                        editKtpPlasma.setText("Foto-Ktp-Plasma.jpg")

                        pDialog?.dismiss()
                    }
                }, 1000)


            }
        }

    }

    /**
     * Downsamples a camera photo by a power of two, writes it at JPEG quality 40 to a fixed file
     * in a Pictures directory, then points the matching path at that copy.
     */
    private fun uriToCompressedBitmapKamera(uri: String, type: String) {


        // The loading dialog shown here is dismissed in the delayed block at the end, whatever the
        // result.
        showLoading("Mengompres Foto...")

        val file = File(uri)

        val options = BitmapFactory.Options()

        // The first pass reads only the image dimensions into options, without allocating pixels,
        // so the scale can be chosen before the real decode.
        options.inJustDecodeBounds = true
        options.inSampleSize = 6

        val fileInputStream =
            FileInputStream(file)

        BitmapFactory.decodeStream(fileInputStream, null, options)

        fileInputStream.close()

        // The scale doubles while halving once more would keep both sides at 600 px or more.
        // Example: 4000x3000 gives 2000x1500 at scale 1 and 1000x750 at scale 2, then stops at
        // scale 4 because 500 is below 600, so the image decodes at about 1000x750.
        var scale = 1

        while (options.outWidth / scale / 2 >= 600 &&
            options.outHeight / scale / 2 >= 600
        ) {
            scale *= 2
        }

        // The second decode uses a fresh Options with only inSampleSize set, so this decode
        // returns pixels.
        val options2 = BitmapFactory.Options()

        options2.inSampleSize = scale


        val fileInstream = FileInputStream(file)


        val selectedBitmap = BitmapFactory.decodeStream(fileInstream, null, options2)

        fileInstream.close()

        // KTP copies go to the app's own Pictures directory and statement copies to the shared
        // public Pictures directory. The delayed block rebuilds the same two paths to find the
        // result.
        val destination = if (type == "KTP") {
            File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "foto-ktp-plasma-compressed.jpg")
        } else {
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/foto-surat-plasma-compressed.jpg").absolutePath)
        }


        val outStream = FileOutputStream(destination)
        // The image is re-encoded at JPEG quality 40, lower than the 70 used for gallery images,
        // to shrink large camera photos.
        selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 40, outStream)

        outStream.close()

        // Three seconds later, the path and field of the matching photo are updated only if the
        // compressed file exists, and the loading dialog is closed in either case.
        Handler().postDelayed({

            val uriStringPath = if (type == "KTP") {
                getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/foto-ktp-plasma-compressed.jpg"
            } else {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/foto-surat-plasma-compressed.jpg"
            }


            // Until this check succeeds, the path still points at the original capture set in
            // onActivityResult.
            if (File(uriStringPath).exists()) {

                if (type == "KTP") {
                    pathKTP = uriStringPath
                    editKtpPlasma.setText("Foto-Ktp-Plasma.jpg")
                } else {
                    pathSurat = uriStringPath
                    editFotoSuratPlasma.setText("Foto-Surat-Plasma.jpg")
                }

                toast("Kompres gambar sukses")

            } else {
                toast("Foto gagal dimuat")
            }

            pDialog?.dismiss()

        }, 3000)


    }

    /**
     * Loads the submission being edited, stored as JSON in the session, into the form. The type
     * decides whether the quantity and photo blocks show. For requests the quantity is cleared and
     * the photos are not prefilled, so a request edit needs new photos before it can be sent.
     */
    private fun setData() {

        val data = Gson().fromJson(sessionPref.intent(), DataItemPlasma::class.java)
        // id must be present because it identifies the record sent back in the update.
        id = data.id!!

        if (data.tipe == "permintaan") {
            radioGroupPlasma.check(R.id.radioPlasma1)
            permintaan = "permintaan"
            linearJumlahPlasma.visibility = View.VISIBLE
            linearFotoPlasma.visibility = View.VISIBLE
            editJumlahPlasma.text.clear()
        } else {
            permintaan = "donor"
            radioGroupPlasma.check(R.id.radioPlasma2)
            editJumlahPlasma.setText("1")
            linearJumlahPlasma.visibility = View.GONE
            linearFotoPlasma.visibility = View.GONE
        }

        // The previous blood type is shown in its own field, and the spinner label is changed to
        // mark the spinner as the new choice.
        editDarahSebelumPlasma.setText(data.namaStokDarah!!)
        textDarahPlasma.text = "Darah Sekarang"
        editNamaPlasma.setText(data.nama ?: "")
        editNikPlasma.setText(data.nik ?: "")
        editDomisiliPlasma.setText(data.domisili ?: "")
        editNoPonselPlasma.setText(data.noHp ?: "")

        // The stored JSON is cleared once read, so it is consumed only once.
        sessionPref.intent("")
    }

    /**
     * Registers three observers tied to this activity's lifecycle: stock data fills the spinner,
     * event4 reports loading and failure of the stock fetch, and event reports the update
     * submission.
     */
    private fun vmHandle() {
        // A null or empty list leaves the spinner without an adapter, so the submit check sees
        // INVALID_ROW_ID.
        vm.dataStok.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                for (index in it.indices) {
                    namaStokDarah.add(it[index].nama)
                    totalStokDarah.add(it[index].stok)
                    idDarah.add(it[index].id)
                }

                val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, namaStokDarah)

                spinnerDarahPlasma.adapter = adapter
            }
        })

        // Any showing dialog is closed first, so each state change starts clean; a loading state
        // then shows a fresh progress dialog.
        vm.event4.observe(this, Observer {

            if (pDialog != null && pDialog!!.isShowing) {
                pDialog!!.dismiss()
            }

            it?.let {
                if (it.isLoading) {
                    showLoading("Mengambil Data Darah")
                } else {
                    pDialog!!.dismiss()
                }
                // Only an explicit false shows the retry dialog. Yes calls listStokDarah again,
                // and No closes the screen, because editing needs the stock list.
                if (it.isSuccess == false) {
                    dialogYesNo(false) { dialogs, view ->
                        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error)
                        view.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
                        view.findViewById<TextView>(R.id.textIsiDialog).text = "Gagal mengambil data darah\nUlangi?"
                        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                            vm.listStokDarah()
                            dialogs.dismiss()
                        }
                        view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                            dialogs.dismiss()
                            finish()
                        }
                    }
                }
            }
        })

        vm.event.observe(this, Observer {

            if (pDialog != null && pDialog!!.isShowing) {
                pDialog!!.dismiss()
            }

            it?.let {
                if (it.isLoading) {
                    showLoading("Mengirim Data")
                } else {
                    pDialog!!.dismiss()
                }

                // Result dialogs need both a message and a success flag. On success, tapping Yes
                // closes the screen; on failure it only closes the dialog, so the user can correct
                // the form and submit again.
                if (it.message != null && it.isSuccess != null) {

                    if (it.isSuccess == true) {
                        dialogYesNo(true) { dialogs, view ->
                            view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_success)
                            view.findViewById<TextView>(R.id.textJudulDialog).text = "Sukses!"
                            view.findViewById<TextView>(R.id.textIsiDialog).text = it.message
                            view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                dialogs.dismiss()
                                finish()
                            }
                            view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                        }
                    } else {
                        dialogYesNo(true) { dialogs, view ->
                            view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error)
                            view.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
                            view.findViewById<TextView>(R.id.textIsiDialog).text = it.message
                            view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                dialogs.dismiss()
                            }
                            view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                        }
                    }
                }
            }
        })
    }
}
