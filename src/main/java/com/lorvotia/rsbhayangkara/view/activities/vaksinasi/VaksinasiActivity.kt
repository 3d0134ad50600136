/*
 * Collects a vaccination request from a form prefilled with the logged-in user's details, a
 * screening questionnaire answered in a modal dialog, and an identity-card photo taken with the
 * camera or picked from the gallery, then sends it all as one multipart request through the view
 * model. onCreate attaches the observers and asks for the questions. The dataPertanyaan observer
 * then shows either the questionnaire or, when the server reports status false, a date notice with
 * the answers marked complete. Both photo routes write the same file at defPath and set path,
 * which the send handler reads back. The Calendar cal is shared by setDefDate and both date
 * pickers, so each one sets the fields it reads before using it.
 */
package com.lorvotia.rsbhayangkara.view.activities.vaksinasi

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.data.remote.createRequestBody
import com.lorvotia.rsbhayangkara.model.PertanyaanVaksinasi
import com.lorvotia.rsbhayangkara.model.response.user.User
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.utils.getRotation
import com.lorvotia.rsbhayangkara.utils.rotateImage
import kotlinx.android.synthetic.main.activity_vaksinasi.*
import kotlinx.android.synthetic.main.popup_konfirmasi_kunjungan.view.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar

@Suppress("NAME_SHADOWING")
class VaksinasiActivity : BaseActivity() {
    /**
     * Koin supplies this view model. vmHandle observes its data, event, dataPertanyaan and event2
     * streams, and the send handler calls its pengajuan.
     */
    val vm by viewModel<VaksinasiViewModel>()
    /**
     * isDone gates sending. setPenyakit rewrites it after every answer check, and the
     * dataPertanyaan observer sets it to true directly when there is no questionnaire to answer.
     */
    private var isDone = false
    /**
     * The answer fields hold "Y" or "N", and null means the question is unanswered. setPenyakit
     * treats any null as incomplete, and the send handler turns a null into an empty string.
     */
    private var nomor1:String? = null
    private var nomor2:String? = null
    private var nomor3:String? = null
    private var nomor4:String? = null
    private var nomor5:String? = null
    private var nomor6:String? = null
    private var nomor7:String? = null
    /**
     * nomor71 to nomor75 belong to sub-questions that are shown only when question 7 is answered
     * "Ya". Any other answer fills them with "N", so setPenyakit never waits on questions that are
     * hidden.
     */
    private var nomor71:String? = null
    private var nomor72:String? = null
    private var nomor73:String? = null
    private var nomor74:String? = null
    private var nomor75:String? = null
    /**
     * This is the rotation read from the camera file by getRotation, and
     * uriToCompressedBitmapKamera applies it to the decoded bitmap.
     */
    private var rotate = 0F
    /**
     * This is the file the send handler uploads. It is set only after a photo route has put a file
     * at defPath.
     */
    private var path = ""
    /**
     * These request codes tell onActivityResult which of the two launched activities is returning.
     */
    val CAMERA = 1
    val PICK_IMAGE_REQUEST = 2

    /**
     * The year, month and day of construction are captured once, so datePickVaksin can reset the
     * shared cal back to today after earlier picks have moved it.
     */
    private val cal = Calendar.getInstance()
    private val yearNow = cal.get(Calendar.YEAR)
    private val monthNow = cal.get(Calendar.MONTH)
    private val dateNow = cal.get(Calendar.DATE)

    /**
     * defPath is assigned in onCreate. Both photo routes delete and rewrite this one file, so only
     * a single photo exists at a time.
     */
    var defPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vaksinasi)
        // The photo is the file foto-ktp-vaksin.jpg in the app's external files folder.
        defPath = File(getExternalFilesDir(null), "foto-ktp-vaksin.jpg").toString()
        setToolbar("Pengajuan Vaksinasi")
        // The observers are attached before getPertanyaanVaksinasi runs, so the loading state and
        // the question result both reach this activity.
        vmHandle()
        Tools.checkFolder()
        // setDefDate runs before setEditText, so a birth date stored in the session replaces the
        // 1970 default whenever one is present.
        setDefDate()
        setEditText()
        vm.getPertanyaanVaksinasi()

        btnOption.visibility = View.VISIBLE
        btnOption.setOnClickListener { goto(HistoryVaksinasiActivity::class.java) }

        btnKirimVaksinasi.setOnClickListener {
            // Only these four fields are validated. The two date fields always hold text, because
            // setDefDate fills them at start.
            if (FormValidation.validate(listOf(editNIKVaksin,editNamaVaksinasi,editNoTelpVaksinasi,editAlamatVaksinasi))) {
                if (editFotoVaksinasi.text.toString() == "") {
                    toast("Foto KTP tidak boleh kosong")
                } else {
                    // While answers are incomplete the tap does nothing and shows no message.
                    // isDone becomes true only after setPenyakit passes, or when the server sends
                    // no questionnaire.
                    if (isDone) {
                        val body = hashMapOf<String,RequestBody>()
                        body["nik"]         = editNIKVaksin.text.toString().createRequestBody()
                        body["nama"]        = editNamaVaksinasi.text.toString().createRequestBody()
                        body["tgl_lahir"]   = editTglLahirVaksinasi.text.toString().createRequestBody()
                        body["no_telp"]     = editNoTelpVaksinasi.text.toString().createRequestBody()
                        body["tgl_vaksin"]  = editTglVaksinasi.text.toString().createRequestBody()
                        body["alamat"]      = editAlamatVaksinasi.text.toString().createRequestBody()
                        // Formatted from the current moment at submission.
                        body["waktu"]       = Tools.dateFormatClock(Calendar.getInstance().time).createRequestBody()
                        // An unanswered question is sent as an empty string rather than being left
                        // out of the map.
                        body["nomor_1"]     = (nomor1 ?: "").createRequestBody()
                        body["nomor_2"]     = (nomor2 ?: "").createRequestBody()
                        body["nomor_3"]     = (nomor3 ?: "").createRequestBody()
                        body["nomor_4"]     = (nomor4 ?: "").createRequestBody()
                        body["nomor_5"]     = (nomor5 ?: "").createRequestBody()
                        body["nomor_6"]     = (nomor6 ?: "").createRequestBody()
                        body["nomor_71"]    = (nomor71 ?: "").createRequestBody()
                        body["nomor_72"]    = (nomor72 ?: "").createRequestBody()
                        body["nomor_73"]    = (nomor73 ?: "").createRequestBody()
                        body["nomor_74"]    = (nomor74 ?: "").createRequestBody()
                        body["nomor_75"]    = (nomor75 ?: "").createRequestBody()

                        try {
                            if (File(path).exists()) {
                                val file = File(path)
                                // The size in KB comes from integer division of the byte length.
                                // For example, 750000 bytes gives 732, which is over the threshold
                                // and opens the warning; 700000 bytes gives 683, which goes on to
                                // upload.
                                val fileSize = file.length()/1024

                                if (fileSize > 716.8) {
                                    dialogYesNo(
                                            false,
                                            { dialogs, v ->
                                                v.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                                                v.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                                                v.findViewById<TextView>(R.id.textIsiDialog).text = "Ukuran File terlalu besar!\n" +
                                                        "Ukuran maksimal adalah 600 KB"
                                                v.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                                                v.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                                    dialogs.dismiss()
                                                }
                                                v.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                                            })
                                } else {
                                    // The file is decoded and re-encoded as JPEG at quality 80 in
                                    // memory. The upload carries these bytes under the part name
                                    // "foto" and the file's own name. A decode that fails to
                                    // produce a bitmap throws at compress and ends in the catch
                                    // below.
                                    val bitmap = BitmapFactory.decodeFile(path)
                                    val bos = ByteArrayOutputStream()
                                    bitmap.compress(Bitmap.CompressFormat.JPEG,80,bos)
                                    val bb = bos.toByteArray()
                                    val mFile = bb.toRequestBody("images/jpeg".toMediaTypeOrNull())
                                    val formData = MultipartBody.Part.createFormData("foto",
                                            File(path).name,mFile)


                                    // The request starts one second after the tap, posted to the
                                    // looper of the thread that handles the click, which is the
                                    // main thread.
                                    Handler().postDelayed( { vm.pengajuan(body,formData) },1000)
                                }
                            } else {
                                toast("Gambar gagal diambil, silahkan ulangi lagi")
                            }
                        } catch (e:Exception) {
                            toast("Gambar gagal diambil, silahkan ulangi lagi")
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the answers in question order. Each non-null answer sets isDone to true. The first
     * null sets it to false, shows that question's number and returns from setPenyakit at once,
     * because forEachIndexed is inline. For example, if 1 to 3 are answered and 4 is not, isDone
     * goes true three times, then false, and the toast names question 4. Index 6 is question 7,
     * and indexes 7 to 11 are 7.1 to 7.5.
     */
    private fun setPenyakit() {
        listOf(nomor1,nomor2,nomor3,nomor4,nomor5,nomor6,nomor7,nomor71,nomor72,nomor73,nomor74,nomor75)
                .forEachIndexed { index, s ->
                    if (s == null) {
                        isDone = false
                        when (index) {
                            0 -> toast("Pilih Jawaban pada Pertanyaan Nomor 1.")
                            1 -> toast("Pilih Jawaban pada Pertanyaan Nomor 2.")
                            2 -> toast("Pilih Jawaban pada Pertanyaan Nomor 3.")
                            3 -> toast("Pilih Jawaban pada Pertanyaan Nomor 4.")
                            4 -> toast("Pilih Jawaban pada Pertanyaan Nomor 5.")
                            5 -> toast("Pilih Jawaban pada Pertanyaan Nomor 6.")
                            6 -> toast("Pilih Jawaban pada Pertanyaan Nomor 7.")

                            7 -> toast("Pilih Jawaban pada Pertanyaan Nomor 7.1.")
                            8 -> toast("Pilih Jawaban pada Pertanyaan Nomor 7.2.")
                            9 -> toast("Pilih Jawaban pada Pertanyaan Nomor 7.3.")
                            10 -> toast("Pilih Jawaban pada Pertanyaan Nomor 7.4.")
                            11 -> toast("Pilih Jawaban pada Pertanyaan Nomor 7.5.")
                        }
                        return
                    } else {
                        isDone = true
                    }
                }
    }

    /**
     * Shows the questionnaire as a dialog that cannot be cancelled. The only ways out are
     * completing every answer, or the back key or close button, which also finish the activity.
     * The key listener returns true for every key, so no key reaches the default handling.
     */
    private fun setPertanyaan(vaksin: PertanyaanVaksinasi) {
        val builder = AlertDialog.Builder(this)

        val v = layoutInflater.inflate(R.layout.popup_konfirmasi_kunjungan, null)
        builder.setView(v)
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawableResource(R.color.bgTransparent)
        dialog.show()

        dialog.setOnKeyListener { _, i, _ ->
            if (i == KeyEvent.KEYCODE_BACK && dialog.isShowing) {
                dialog.dismiss()
                finish()
            }
            true
        }

        // The dialog closes only when setPenyakit finds every answer set. Otherwise it stays open
        // with the toast that setPenyakit showed.
        v.btnSelesaiKunjungan.setOnClickListener {
            setPenyakit()
            if (isDone) {
                dialog.dismiss()
            }
        }

        v.btnTutupKunjungan.setOnClickListener {
            dialog.dismiss()
            finish()
        }

        // Each group maps its checked button by label: the text "Ya" gives "Y", and any other
        // label gives "N".
        v.rdPertanyaanVaksin1.setOnCheckedChangeListener { _, i ->
            val getRadioButton = v.findViewById<RadioButton>(i)
            nomor1 = if (getRadioButton.text.toString() == "Ya") "Y" else "N"
        }

        v.rdPertanyaanVaksin2.setOnCheckedChangeListener { _, i ->
            val getRadioButton = v.findViewById<RadioButton>(i)
            nomor2 = if (getRadioButton.text.toString() == "Ya") "Y" else "N"
        }

        v.rdPertanyaanVaksin3.setOnCheckedChangeListener { _, i ->
            val getRadioButton = v.findViewById<RadioButton>(i)
            nomor3 = if (getRadioButton.text.toString() == "Ya") "Y" else "N"
        }

        v.rdPertanyaanVaksin4.setOnCheckedChangeListener { _, i ->
            val getRadioButton = v.findViewById<RadioButton>(i)
            nomor4 = if (getRadioButton.text.toString() == "Ya") "Y" else "N"
        }

        v.rdPertanyaanVaksin5.setOnCheckedChangeListener { _, i ->
            val getRadioButton = v.findViewById<RadioButton>(i)
            nomor5 = if (getRadioButton.text.toString() == "Ya") "Y" else "N"
        }

        v.rdPertanyaanVaksin6.setOnCheckedChangeListener { _, i ->
            val getRadioButton = v.findViewById<RadioButton>(i)
            nomor6 = if (getRadioButton.text.toString() == "Ya") "Y" else "N"
        }

        // Answering "Ya" clears 7.1 to 7.5 back to null and shows them, so they must be answered
        // afresh even if they were answered before. Any other answer hides them and fills them
        // with "N".
        v.rdPertanyaanVaksin7.setOnCheckedChangeListener { _, i ->
            val getRadioButton = v.findViewById<RadioButton>(i)
            if (getRadioButton.text.toString() == "Ya") {
                nomor7 = "Y"
                nomor71 = null
                nomor72 = null
                nomor73 = null
                nomor74 = null
                nomor75 = null
                v.linearPertanyaanVaksin.visibility = View.VISIBLE
            } else {
                v.linearPertanyaanVaksin.visibility = View.GONE
                nomor7 = "N"
                nomor71 = "N"
                nomor72 = "N"
                nomor73 = "N"
                nomor74 = "N"
                nomor75 = "N"
            }
        }

        v.rdPertanyaanVaksin71.setOnCheckedChangeListener { _, i ->
            val getRadioButton = v.findViewById<RadioButton>(i)
            nomor71 = if (getRadioButton.text.toString() == "Ya") "Y" else "N"
        }

        v.rdPertanyaanVaksin72.setOnCheckedChangeListener { _, i ->
            val getRadioButton = v.findViewById<RadioButton>(i)
            nomor72 = if (getRadioButton.text.toString() == "Ya") "Y" else "N"
        }

        v.rdPertanyaanVaksin73.setOnCheckedChangeListener { _, i ->
            val getRadioButton = v.findViewById<RadioButton>(i)
            nomor73 = if (getRadioButton.text.toString() == "Ya") "Y" else "N"
        }

        v.rdPertanyaanVaksin74.setOnCheckedChangeListener { _, i ->
            val getRadioButton = v.findViewById<RadioButton>(i)
            nomor74 = if (getRadioButton.text.toString() == "Ya") "Y" else "N"
        }

        v.rdPertanyaanVaksin75.setOnCheckedChangeListener { _, i ->
            val getRadioButton = v.findViewById<RadioButton>(i)
            nomor75 = if (getRadioButton.text.toString() == "Ya") "Y" else "N"
        }


        // The question texts come from the server, and a missing text shows as "-".
        v.textPertanyaanVaksinasi1.text = vaksin.nomer1 ?: "-"
        v.textPertanyaanVaksinasi2.text = vaksin.nomer2 ?: "-"
        v.textPertanyaanVaksinasi3.text = vaksin.nomer3 ?: "-"
        v.textPertanyaanVaksinasi4.text = vaksin.nomer4 ?: "-"
        v.textPertanyaanVaksinasi5.text = vaksin.nomer5 ?: "-"
        v.textPertanyaanVaksinasi6.text = vaksin.nomer6 ?: "-"
        v.textPertanyaanVaksinasi7.text = vaksin.nomer7 ?: "-"
        v.textPertanyaanVaksinasi71.text = vaksin.nomer71 ?: "-"
        v.textPertanyaanVaksinasi72.text = vaksin.nomer72 ?: "-"
        v.textPertanyaanVaksinasi73.text = vaksin.nomer73 ?: "-"
        v.textPertanyaanVaksinasi74.text = vaksin.nomer74 ?: "-"
        v.textPertanyaanVaksinasi75.text = vaksin.nomer75 ?: "-"
    }

    /**
     * cal still holds today's day and month here. The birth date therefore defaults to that day in
     * 1970, and the vaccination date defaults to today once the year is restored.
     */
    private fun setDefDate() {
        cal.set(Calendar.YEAR,1970)
        editTglLahirVaksinasi.setText(Tools.dateFormat(cal.time))

        cal.set(Calendar.YEAR,yearNow)
        editTglVaksinasi.setText(Tools.dateFormat(cal.time))

    }

    /**
     * When a session exists, the stored JSON is parsed into User and used to prefill the form.
     * Missing name, identity number or address fields become empty text, while the date and phone
     * fields keep their current text.
     */
    private fun setEditText() {
        getSession()
        if (sessionPref.isLogin()) {
            val subject = Gson().fromJson(sessionPref.session(),User::class.java)
            editNIKVaksin.setText(subject.NO_KTP ?: "")
            editNamaVaksinasi.setText(subject.NAMA ?: "")
            if (subject.TANGGAL_LAHIR != null) {
                editTglLahirVaksinasi.setText(subject.TANGGAL_LAHIR)
            }

            if (subject.NOTELP != null) {
                // A "0" is put in front of the stored phone number, so a stored 812 shows as 0812.
                editNoTelpVaksinasi.setText("0${subject.NOTELP}")
            }
            editAlamatVaksinasi.setText(subject.ALAMAT_JALAN ?: "")
        }

        editTglLahirVaksinasi.setOnClickListener { datePickLahir() }

        editTglVaksinasi.setOnClickListener { datePickVaksin() }

        // Offers camera, gallery or cancel, and the chosen item is matched by its label text.
        editFotoVaksinasi.setOnClickListener {
            val item = arrayOf<CharSequence>("Ambil Foto", "Pilih dari Galeri", "Batal")
            val builder = android.app.AlertDialog.Builder(this)
            builder.setTitle("Tambah Foto")
            builder.setItems(item) { dialog, which ->
                if (item[which] == "Ambil Foto") {
                    dialogYesNo(
                        false,
                        { dialogs, v ->
                            v.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                            v.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                            v.findViewById<TextView>(R.id.textIsiDialog).text = "Untuk pengambilan foto dimohon tidak menggunakan resolusi tinggi dan memilih resolusi sedang atau rendah"
                            v.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
                            v.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                dialogs.dismiss()
                                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                                // Any earlier photo is deleted and the field cleared before the
                                // camera starts, so an old file at defPath cannot pass the
                                // existence check in onActivityResult. The camera writes straight
                                // to that file through the FileProvider URI.
                                val f = File(defPath)
                                if (f.exists()) {
                                    f.delete()
                                    editFotoVaksinasi.text.clear()
                                }

                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(this,
                                        applicationContext.packageName + ".provider",f))
                                startActivityForResult(intent, CAMERA)
                            }
                            v.findViewById<Button>(R.id.btnNoDialog).text = "Batal"
                            v.findViewById<Button>(R.id.btnNoDialog).setOnClickListener { dialogs.dismiss() }
                        })
                } else if (item[which] == "Pilih dari Galeri") {
                    dialogYesNo(
                        false,
                        { dialogs, v ->
                            v.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                            v.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                            v.findViewById<TextView>(R.id.textIsiDialog).text = "Pilih file dengan ukuran maksimal 600 KB!"
                            v.findViewById<Button>(R.id.btnYesDialog).text = "Lanjutkan"
                            v.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                dialogs.dismiss()
                                // The picked image comes back to onActivityResult as a content URI
                                // under PICK_IMAGE_REQUEST.
                                startActivityForResult(Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE_REQUEST)
                            }
                            v.findViewById<Button>(R.id.btnNoDialog).text = "Batal"
                            v.findViewById<Button>(R.id.btnNoDialog).setOnClickListener { dialogs.dismiss() }
                        })
                } else if (item[which] == "Batal") {
                    dialog.dismiss()
                }
            }
            builder.show()
        }

    }

    private fun vmHandle() {
        // Nothing is done with the submission data itself. Only the event stream drives the UI.
        vm.data.observe(this, {

        })

        // This stream reflects the submission. Loading shows a progress dialog, and any other
        // state dismisses pDialog.
        vm.event.observe(this,{
            if (it.isLoading) {
                showLoading("Mengirim pendaftaran Vaksinasi")
            } else {
                pDialog!!.dismiss()
            }

            // A result dialog appears only when both the outcome and the message are present. On
            // success, closing the dialog opens the history screen with the entered NIK under
            // "nik" and finishes this activity.
            if (it.isSuccess != null && it.message != null) {
                if (!it.isSuccess!!) {
                    dialogYesNo(
                            false,
                            { dialogs, v ->
                                v.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error)
                                v.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
                                v.findViewById<TextView>(R.id.textIsiDialog).text = "Gagal mengirim pendaftaran Vaksinasi!\n${it.message}"
                                v.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                                v.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                    dialogs.dismiss()
                                }
                                v.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                            })
                } else {
                    dialogYesNo(
                            false,
                            { dialogs, v ->
                                v.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_success)
                                v.findViewById<TextView>(R.id.textJudulDialog).text = "Sukses!"
                                v.findViewById<TextView>(R.id.textIsiDialog).text = "${it.message}"
                                v.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                                v.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                    dialogs.dismiss()
                                    gotoWithParam(HistoryVaksinasiActivity::class.java,
                                            listOf("nik"),
                                            listOf(editNIKVaksin.text.toString()))
                                    finish()
                                }
                                v.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                            })
                }
            }
        })

        // Status true shows the questionnaire. Status false means nothing needs answering, so
        // isDone is set true and the date notice appears. A null response or null status is
        // ignored.
        vm.dataPertanyaan.observe(this, {
            if (it != null && it.status != null) {
                if (it.status!!) {
                    setPertanyaan(it)
                } else {
                    isDone = true
                    setKonfirmasi()
                }
            }
        })

        // This stream reflects the question fetch. On failure, "Ulangi" requests the questions
        // again and "Kembali" leaves the screen.
        vm.event2.observe(this,{
            if (it.isLoading) {
                showLoading("Mengambil data pertanyaan")
            } else {
                pDialog!!.dismiss()
            }

            if (it.isSuccess != null && !it.isSuccess!!) {
                dialogYesNo(
                        false,
                        { dialogs, v ->
                            v.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                            v.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
                            v.findViewById<TextView>(R.id.textIsiDialog).text = "Gagal Mengambil Data Pertanyaan\nUlangi?"
                            v.findViewById<Button>(R.id.btnYesDialog).text = "Ulangi"
                            v.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                dialogs.dismiss()
                                vm.getPertanyaanVaksinasi()
                            }
                            v.findViewById<Button>(R.id.btnNoDialog).text = "Kembali"
                            v.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                                dialogs.dismiss()
                                finish()
                            }
                        })
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled camera or picker, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA) {
                try {
                    // The camera wrote to defPath, so path is set before any checks. Photos up to
                    // the threshold are used as taken. For example, a 2000000-byte photo is 1953
                    // KB and is recompressed in place.
                    path = defPath
                    val f = File(path)

                    if (f.exists()) {
                        rotate = path.getRotation()
                        val file = File(path)
                        val fileSize = file.length()/1024

                        if (fileSize > 686.08) {
                            uriToCompressedBitmapKamera(path).toString()
                        } else {
                            editFotoVaksinasi.setText("Foto-Ktp-Vaksin.jpg")
                        }
                    } else {
                        toast("Foto gagal dimuat")
                    }
                } catch (e: Exception) {
                    pDialog?.dismiss()
                    toast("Foto gagal dimuat, silahkan mengambil foto kembali")
                }
            } else if (requestCode == PICK_IMAGE_REQUEST) {
                try {
                    // The picked image is decoded through a file descriptor and written to a fresh
                    // defPath at JPEG quality 70. A missing URI or a failed decode throws at the
                    // !! and ends in the catch, which dismisses the loading dialog.
                    val uri = if (data!!.data != null) data.data else null

                    val file = File(defPath)
                    if (file.exists()) {
                        file.delete()
                    }
                    showLoading("Memuat foto")

                    file.createNewFile()
                    FileOutputStream(file).use { fileOutputStream ->
                        val bitmap = this.contentResolver.openFileDescriptor(uri!!,"r")?.use { BitmapFactory.decodeFileDescriptor(it.fileDescriptor) }
                        bitmap!!.compress(Bitmap.CompressFormat.JPEG,70,fileOutputStream)
                        fileOutputStream.flush()
                    }
                    // After one second, path and the photo field are set only if the file exists.
                    // If it does not, the loading dialog stays until a later dismiss.
                    Handler().postDelayed({
                        val filePath = defPath
                        val compressedImage = File(filePath)
                        if (compressedImage.exists()) {
                            path = filePath
                            editFotoVaksinasi.setText("Foto-Ktp-Vaksin.jpg")
                            pDialog?.dismiss()
                        }
                    },1000)
                } catch (e:Exception) {
                    pDialog?.dismiss()
                    toast("Foto gagal dimuat, silahkan mengambil foto kembali")
                }
            }
        }
    }

    /**
     * Decodes in two passes to keep memory low: a bounds-only pass reads the full dimensions, then
     * a sampled pass decodes pixels. The result is rotated, written back over defPath at JPEG
     * quality 40, and confirmed three seconds later.
     */
    private fun uriToCompressedBitmapKamera(uri:String) {
        showLoading("Mengompres Foto...")
        var bitmap: Bitmap?
        var fis: FileInputStream?
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        options.inSampleSize = 6

        val targetSize = 600

        var width = targetSize
        var height = targetSize

        val file = File(uri)
        fis = FileInputStream(file)
        BitmapFactory.decodeStream(fis, null, options)
        fis.close()

        var scale = 1
        // scale doubles while half the sampled size still leaves both sides at 600 or more. For
        // example, 4000 by 3000 goes from 1 to 2 to 4 and stops, because 4000/4/2 is 500, so
        // decoding yields 1000 by 750. The result is always a power of two.
        while (options.outWidth / scale /2 >= width && options.outHeight / scale / 2 >= height) {
            scale *= 2
        }
        val options2 = BitmapFactory.Options()
        options2.inSampleSize = scale
        fis = FileInputStream(file)
        bitmap = BitmapFactory.decodeStream(fis, null, options2)
        fis.close()

        val filePath = defPath

        if (File(filePath).exists()) {
            File(filePath).delete()
        }

        val os = FileOutputStream(filePath)
        // The rotation read in onActivityResult is applied before encoding, so the saved file is
        // upright however the EXIF data was set.
        bitmap = rotateImage(bitmap!!,rotate)
        bitmap!!.compress(Bitmap.CompressFormat.JPEG,40,os)
        os.close()
        // path and the photo field are updated only after this delayed check confirms the file,
        // and the loading dialog is dismissed either way.
        Handler().postDelayed({
            val compressedImage = File(filePath)
            if (compressedImage.exists()) {
                path = filePath
                toast("Kompres gambar sukses")
                editFotoVaksinasi.setText("Foto-Ktp-Vaksin.jpg")
            } else {
                toast("Foto gagal dimuat")
            }
            pDialog?.dismiss()
        },3000)
    }

    /**
     * Resets cal to today before opening, so the picker starts today. minDate is taken from cal at
     * that moment, which blocks earlier days. The listener then writes the chosen date back into
     * the shared cal.
     */
    private fun datePickVaksin() {
        val listener = DatePickerDialog.OnDateSetListener { _, i, i2, i3 ->
            cal.set(Calendar.YEAR, i)
            cal.set(Calendar.MONTH, i2)
            cal.set(Calendar.DATE, i3)
            editTglVaksinasi.setText(Tools.dateFormat(cal.time))
        }
        cal.set(Calendar.YEAR,yearNow)
        cal.set(Calendar.MONTH,monthNow)
        cal.set(Calendar.DATE,dateNow)

        val dialog = DatePickerDialog(this,
                listener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE))

        dialog.datePicker.minDate = cal.timeInMillis
        dialog.show()
    }

    /**
     * Sets the current month and the year 1970. The day is left as cal holds it, which is the day
     * last set by either picker or by setDefDate. The chosen date is written back into cal.
     */
    private fun datePickLahir() {
        val listener = DatePickerDialog.OnDateSetListener { _, i, i2, i3 ->
            cal.set(Calendar.YEAR, i)
            cal.set(Calendar.MONTH, i2)
            cal.set(Calendar.DATE, i3)
            editTglLahirVaksinasi.setText(Tools.dateFormat(cal.time))
        }

        cal.set(Calendar.MONTH,monthNow)
        cal.set(Calendar.YEAR,1970)

        DatePickerDialog(this,
                listener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE)).show()
    }

    /**
     * Shown when the server sends no questionnaire, to ask for a vaccination date that matches the
     * one already set.
     */
    private fun setKonfirmasi() {
        dialogYesNo(
                true,
                { dialogs, v ->
                    v.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                    v.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                    v.findViewById<TextView>(R.id.textIsiDialog).text = "Mohon memilih tanggal Vaksinansi sesuai dengan tanggal yang sudah ditetapkan"
                    v.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                    v.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                        dialogs.dismiss()
                    }
                    v.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                })
    }
}
