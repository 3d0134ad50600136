/*
 * Shows and edits the profile of the signed-in account and of the other patient entries loaded
 * with it, and sends changes back as either a plain field map or a multipart request with a photo.
 * dataUser is the shared record: it is first parsed from the session JSON, then rebuilt from the
 * vmUser list using noPengguna as the selected index, and setData copies it into the form. Saving
 * runs either straight through updateProfile or, when a BPJS number is typed, through vm.check
 * first, whose event2 observer calls updateProfile on success. Photos from the camera or gallery
 * are written to defPath and recorded in path and editFotoProfil. getPhoto stops onResume from
 * reloading while that photo flow is open.
 */
package com.lorvotia.rsbhayangkara.view.fragments.profile

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.bumptech.glide.Glide
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseFragment
import com.lorvotia.rsbhayangkara.data.remote.createRequestBody
import com.lorvotia.rsbhayangkara.data.remote.getBase
import com.lorvotia.rsbhayangkara.model.response.login.Login
import com.lorvotia.rsbhayangkara.model.response.pasien.PasienItem
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.utils.getRotation
import com.lorvotia.rsbhayangkara.utils.rotateImage
import com.lorvotia.rsbhayangkara.view.activities.add_user.AddUserActivity
import com.lorvotia.rsbhayangkara.view.activities.add_user.adapter.AgamaAdapter
import com.lorvotia.rsbhayangkara.view.activities.add_user.adapter.KelurahanAdapter
import com.lorvotia.rsbhayangkara.view.activities.add_user.adapter.PekerjaanAdapter
import com.lorvotia.rsbhayangkara.view.activities.add_user.adapter.PendidikanAdapter
import com.lorvotia.rsbhayangkara.view.activities.add_user.adapter.SukuRasAdapter
import com.lorvotia.rsbhayangkara.view.activities.appointment.ListPenggunaAdapter
import com.lorvotia.rsbhayangkara.view.activities.change_pass.ChangePassActivity
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.dialog_foto_profil.view.*
import kotlinx.android.synthetic.main.dialog_pilih_pengguna.view.*
import kotlinx.android.synthetic.main.fragment_profile.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Implements OnDateSetListener so that showDate can pass the fragment itself as the date picker
 * callback, and onDateSet then writes into editTglLahir.
 */
class ProfileFragment : BaseFragment(),
    DatePickerDialog.OnDateSetListener {

    /**
     * Set to true when the photo chooser opens and reset after a save is sent. While it is true,
     * onResume skips the reload that would call setData and overwrite editFotoProfil with the
     * stored photo state.
     */
    private var getPhoto = false
    /**
     * Index into the latest vmUser.dataUser list of the entry currently shown. It survives
     * reloads, so the same person stays selected after a save or delete refreshes the list. It is
     * reset to 0 when it falls outside the new list.
     */
    private var noPengguna = 0
    /**
     * Assigned in onResume from the session's pasien JSON whenever that value differs from
     * sessionPref.KOSONG.
     */
    private var pasien: PasienItem? = null
    /**
     * Fields checked before vm.check when a BPJS number is present. It is filled by setData and
     * includes the picker fields as well as the typed ones.
     */
    private lateinit var editForm: List<EditText>
    /**
     * Built by setData and rebuilt by updateProfile. In updateProfile its first entries must line
     * up index by index with the label keys.
     */
    private lateinit var edits: List<EditText>
    /**
     * Replaced as a whole whenever a list arrives or a list item is picked, and read by setData
     * and updateProfile. It is lateinit, so it must be assigned in onViewCreated before setData
     * runs.
     */
    internal lateinit var dataUser: Login
    /**
     * Rotation read from the camera file in onActivityResult, then applied by
     * uriToCompressedBitmapKamera before it re-encodes the image.
     */
    private var rotate = 0f
    private val date = Calendar.getInstance()
    /**
     * Default date for the picker. The year starts at 1970 and the month and day come from today.
     * thisAMonth is held 1-based after the increment in onViewCreated.
     */
    private var thisAYear = 1970
    private var thisAMonth = date[Calendar.MONTH]
    private var thisADay = date[Calendar.DAY_OF_MONTH]

    /**
     * Ids sent as id_kelurahan, id_pekerjaan, id_agama, id_suku and id_pendidikan. setData seeds
     * them from dataUser, using "" when a value is null.
     */
    internal var idKelurahan = ""
    internal var idPekerjaan = ""
    internal var idAgama = ""
    internal var idSukuRas = ""
    internal var idPendidikan = ""


    /**
     * Each view model is built by its provider only on first access through lazy. vmHandle is the
     * first to touch them in onViewCreated.
     */
    internal val vm by lazy(ProfileViewModelProvider(this, null, null)::invoke)
    internal val vmUser by lazy(ListPenggunaViewModelProvider(this, null, null)::invoke)
    internal val vmMaster by lazy(MasterDataViewModelProvider(this, null, null)::invoke)

    /**
     * Order matters here. setData maps golonganDarah to positions 0 to 3 in this exact order: A,
     * AB, B, O.
     */
    private val namaStokDarah = listOf("A", "AB", "B", "O")

    /**
     * File that the next photo upload reads. It stays "" until a camera or gallery result has been
     * written, so File(path).exists() fails before that.
     */
    private var path = ""
    /**
     * Fixed file in the app's external files directory. Camera captures, gallery copies and
     * recompressed images are all written here.
     */
    internal var defPath = ""
    /**
     * Request codes that onActivityResult compares against to tell a camera result from a gallery
     * pick.
     */
    internal val CAMERA = 1
    internal val PICK_IMAGE_REQUEST = 2

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getSession()

        // The path is built once per view. If a directory with that name exists, delete is
        // attempted, and delete only succeeds on an empty directory.
        defPath = File(requireActivity().getExternalFilesDir(null), "foto-ktp-profil.jpg").also { if (it.isDirectory) it.delete() }.toString()

        // Must run before setData, which reads the lateinit dataUser at once.
        dataUser = Gson().fromJson(sessionPref.session(), Login::class.java)

        // setData runs before clickEditText. This means the blood-type selection is made before
        // the spinner adapter is attached at the end of clickEditText.
        setData()

        vmHandle()

        Tools.checkFolder()

        // With a BPJS number typed, the full editForm must validate and then vm.check is called.
        // Its event2 observer continues into updateProfile when isSuccess is true. With the field
        // empty, updateProfile runs directly and does its own validation.
        btnSimpan.setOnClickListener {
            if (editNoBpjsPasien.length() > 0){
                if (FormValidation.validate(editForm)) {
                    vm.check(editNoBpjsPasien.text.toString())
                }
            }else {
                updateProfile()
            }
        }

        btnLogout.setOnClickListener {
            dialogYesNo(true, LogoutConfirmDialog(this))
        }



        // Calendar.MONTH is 0-based, so this makes thisAMonth 1-based, matching onDateSet.
        // showDate subtracts 1 again. For example, March is 2 from Calendar, stored as 3, and
        // passed to the picker as 2.
        thisAMonth++
        editTglLahir.setOnClickListener {
            showDate(thisAYear, thisAMonth - 1, thisADay, R.style.DatePickerSpinner)
        }

        // Does nothing while the BPJS field is empty. Otherwise results arrive through
        // eventBpjsList and dataBpjsList.
        cardCekBpjs.setOnClickListener {
            if (editNoBpjsPasien.length() > 0) {
                vm.checkBpjsList(editNoBpjsPasien.text.toString())
            }
        }

        btnOption.setOnClickListener {
            goto_(ChangePassActivity::class.java)
        }

        clickEditText()
    }

    /**
     * Wires the picker fields, the photo chooser and the blood-type spinner adapter. Each picker
     * click builds a fresh adapter and hands it to its dialog.
     */
    private fun clickEditText() {
        editPekerjaan.setOnClickListener {
            val adapter = PekerjaanAdapter()

            // Requests the list, then removes every observer this view owner has on the LiveData
            // before adding one. Without the removal, each click would stack another observer
            // still feeding an older adapter. If a value is already held, LiveData delivers it to
            // the new observer when the owner is active, so a cached list fills the adapter at
            // once.
            vmMaster.pekerjaan()
            vmMaster.dataPekerjaan.removeObservers(viewLifecycleOwner)
            vmMaster.dataPekerjaan.observe(viewLifecycleOwner) {
                // A null or empty result leaves the adapter empty, and the dialog then opens with
                // no rows.
                if (it != null && it.isNotEmpty()) {
                    adapter.setData(it)
                }
            }

            dialogList("Pilih Pekerjaan", PekerjaanPickerDialog(adapter, this))
        }

        editPendidikan.setOnClickListener {
            val adapter = PendidikanAdapter()

            vmMaster.pendidikan()
            vmMaster.dataPendidikan.removeObservers(viewLifecycleOwner)
            vmMaster.dataPendidikan.observe(viewLifecycleOwner) {
                if (it != null && it.isNotEmpty()) {
                    adapter.setData(it)
                }
            }

            dialogList("Pilih Pendidikan", PendidikanPickerDialog(adapter, this))
        }

        editKelurahan.setOnClickListener {
            // Unlike the other pickers, no master-data request or observer is set up here. The
            // empty adapter goes straight to KelurahanPickerDialog through dialogListCari.
            val adapter = KelurahanAdapter()

            dialogListCari("Pilih Kelurahan", KelurahanPickerDialog(adapter, this))
        }

        editSukuRas.setOnClickListener {
            val adapter = SukuRasAdapter()

            vmMaster.sukuras()
            vmMaster.dataSukuRas.removeObservers(viewLifecycleOwner)
            vmMaster.dataSukuRas.observe(viewLifecycleOwner) {
                if (it != null && it.isNotEmpty()) {
                    adapter.setData(it)
                }
            }


            dialogList("Pilih Suku/Ras", SukuRasPickerDialog(adapter, this))
        }

        editAgama.setOnClickListener {
            val adapter = AgamaAdapter()

            vmMaster.agama()
            vmMaster.dataAgama.removeObservers(viewLifecycleOwner)
            vmMaster.dataAgama.observe(viewLifecycleOwner) {
                if (it != null && it.isNotEmpty()) {
                    adapter.setData(it)
                }
            }

            dialogList("Pilih Agama", AgamaPickerDialog(adapter, this))

        }

        editFotoProfil.setOnClickListener {
            // Set before the chooser opens. When the camera or gallery activity returns, onResume
            // then skips the reload that would reset editFotoProfil through setData.
            getPhoto = true
            val options =
                arrayOf<CharSequence>("Ambil Foto", "Pilih dari Galeri", "Batal")
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle("Tambah Foto")
            // The tapped option is matched by comparing its text with the same literals in
            // options. Renaming an entry means changing both places.
            builder.setItems(options) { dialog, item ->
                if (options[item] == "Ambil Foto") {
                    dialogYesNo(false, TakePhotoWarningDialog(this))
                } else if (options[item] == "Pilih dari Galeri") {
                    dialogYesNo(false, PickImageWarningDialog(this))
                } else if (options[item] == "Batal") {
                    dialog.dismiss()
                }
            }
            builder.show()
        }

        // Entries come from namaStokDarah, so the spinner positions are the ones setData selects
        // by blood type.
        val adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, namaStokDarah)

        spinnerDarahProfil.adapter = adapter
    }


    /**
     * Copies dataUser into every form field, picks the field lists for the account type, and sets
     * the spinners and radio buttons. It does nothing while the fragment is detached, which
     * matters for its delayed calls from the vmUser observer.
     */
    private fun setData() {
        if (context != null) {
            // Only a statusUser of "slave", compared in lower case, counts as slave. Any other
            // value, including null, takes the master branch and shows the username.
            if (dataUser.statusUser?.lowercase(Locale.getDefault()) == "slave") {
                // slave
                editUsernamePasien.visibility = View.GONE
                textUsernameProfile.visibility = View.GONE
                textUsernamePasien.visibility = View.GONE

                // edits holds the typed fields only. editForm also holds the picker fields, so a
                // BPJS-path save also requires all pickers to be filled.
                edits = listOf(
                    editEmailPasien,
                    editNamaPasien,
                    editNoKtpPasien,
                    editNoRekDisPasien,
                    editTeleponPasien,
                    editTglLahir,
                    editAlamat,
                    editKodePos
                )

                editForm = listOf(
                    editEmailPasien,
                    editNamaPasien,
                    editNoKtpPasien,
                    editNoRekDisPasien,
                    editTeleponPasien,
                    editTglLahir,
                    editAlamat,
                    editSukuRas,
                    editPekerjaan,
                    editPendidikan,
                    editKelurahan,
                    editAgama,
                    editKodePos
                )


            } else {
                // master
                editUsernamePasien.visibility = View.VISIBLE
                textUsernameProfile.visibility = View.VISIBLE
                textUsernamePasien.visibility = View.VISIBLE

                edits = listOf(
                    editUsernamePasien,
                    editEmailPasien,
                    editNamaPasien,
                    editNoKtpPasien,
                    editNoRekDisPasien,
                    editTeleponPasien,
                    editTglLahir,
                    editAlamat,
                    editKodePos
                )

                editForm = listOf(
                    editUsernamePasien,
                    editEmailPasien,
                    editNamaPasien,
                    editNoKtpPasien,
                    editNoRekDisPasien,
                    editTeleponPasien,
                    editTglLahir,
                    editAlamat,
                    editSukuRas,
                    editPekerjaan,
                    editPendidikan,
                    editKelurahan,
                    editAgama,
                    editKodePos
                )


            }

            editEmailPasien.setText(this.dataUser.email)
            editNamaPasien.setText(this.dataUser.nama)
            // filter
            editFilterPengguna.setText(editNamaPasien.text.toString())
            editUsernamePasien.setText(this.dataUser.username)
            editNoKtpPasien.setText(this.dataUser.noKtp)
            // A null or empty noRm is shown as "0", so the no_rm field is never blank when
            // validated or sent.
            editNoRekDisPasien.setText(this.dataUser.noRm.let { if (it.isNullOrEmpty()) "0" else it })
            editNoBpjsPasien.setText(this.dataUser.noBpjs)
            // The phone number comes from the session, not from dataUser.noTelp, so it does not
            // change when another entry is picked.
            editTeleponPasien.setText(sessionPref.nopeUser())
            editAlamat.setText(this.dataUser.alamatJalan)
            editTglLahir.setText(this.dataUser.tanggalLahir)
            editKodePos.setText(this.dataUser.KPOS)
            editAgama.setText(this.dataUser.namaAgama ?: "")
            editKelurahan.setText(this.dataUser.namaKelurahan ?: "")
            editPekerjaan.setText(this.dataUser.namaPekerjaan ?: "")
            editPendidikan.setText(this.dataUser.namaPendidikan ?: "")
            editSukuRas.setText(this.dataUser.namaSuku ?: "")

            // updateProfile compares editFotoProfil with this exact text to decide that no new
            // photo needs uploading. Changing it here without changing those comparisons would
            // force an upload on every save.
            if (dataUser.foto != null){
                editFotoProfil.setText("Foto KTP sudah di Upload")
                cardCekFoto.visibility = View.VISIBLE
                cardCekFoto.setOnClickListener {
                    val builder = androidx.appcompat.app.AlertDialog.Builder(requireContext())
                    val view = layoutInflater.inflate(R.layout.dialog_foto_profil, null)
                    builder.setView(view)
                    val dialog = builder.create()
                    dialog.setCancelable(true)
                    dialog.window?.setBackgroundDrawableResource(R.color.bgTransparent)
                    // The stored foto value is a relative path, appended to getBase() to form the
                    // image URL.
                    Glide.with(requireContext()).load(getBase() + dataUser.foto).into(view.imgProfil)
                    view.btnTutupProfil.setOnClickListener {
                        dialog.dismiss()
                    }
                    dialog.show()
                }
            }else {
                // Clearing the text makes updateProfile refuse to save until a photo is picked.
                editFotoProfil.text.clear()
                cardCekFoto.visibility = View.GONE
            }

            idAgama = this.dataUser.idAgama ?: ""
            idKelurahan = this.dataUser.idKelurahan ?: ""
            idPekerjaan = this.dataUser.idPekerjaan ?: ""
            idPendidikan = this.dataUser.idPendidikan ?: ""
            idSukuRas = this.dataUser.idSuku ?: ""

            // Anything other than "A", "AB" or "B", including "O", selects position 3. A null
            // blood type selects position 0, which is "A".
            if (dataUser.golonganDarah != null) {
                spinnerDarahProfil.setSelection(
                    when (dataUser.golonganDarah) {
                        "A" -> 0
                        "AB" -> 1
                        "B" -> 2
                        else -> 3
                    }
                )
            } else {
                spinnerDarahProfil.setSelection(0)
            }


            if (dataUser.idAgama != null) {
                // The numeric id becomes a 0-based spinner position, so "3" selects position 2. A
                // non-numeric id throws NumberFormatException.
                spinnerAgama.setSelection(dataUser.idAgama!!.toInt() - 1)
            }

            if (dataUser.statusPernikahan != null) {
                // Positions 2 and 3 are "Janda" and "Duda" in that order. An unlisted value leaves
                // the spinner where it was.
                when (dataUser.statusPernikahan) {
                    "Lajang" -> spinnerNikah.setSelection(0)
                    "Menikah" -> spinnerNikah.setSelection(1)
                    "Duda" -> spinnerNikah.setSelection(3)
                    "Janda" -> spinnerNikah.setSelection(2)
                }
            }

            // A sex value other than "L" or "P" leaves both radio buttons as they were.
            if (this.dataUser.sex == "L") {
                radioLaki.isChecked = true
            } else if (this.dataUser.sex == "P") {
                radioPerempuan.isChecked = true
            }


        }
    }

    /**
     * Registers every observer once per view. Each LiveData drives the loading dialog and toasts.
     * The save, delete and BPJS results decide what runs next.
     */
    private fun vmHandle() {
        vm.event.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Menyimpan perubahan...")
                } else {
                    pDialog?.dismiss()
                }

                // After a successful save, the list is fetched again 500 ms later. The
                // vmUser.dataUser observer then rebuilds dataUser and calls setData. idUser() must
                // be non-null, or !! throws.
                if (it.isSuccess == true) {
                    showLoading("Update Profil...")
                    Handler(Looper.getMainLooper()).postDelayed({
                        val body = HashMap<String, String>()
                        body["id"] = sessionPref.idUser()!!
                        vmUser.getData(body)
                    }, 500)
                }

                it.message?.let { it1 -> toast(it1) }
            }
        }

        vm.event2.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Cek data BPJS...")
                } else {
                    pDialog?.dismiss()
                }

                // isSuccess must be non-null when this fires, or !! throws. Only a successful
                // check goes on to updateProfile.
                if (it.isSuccess!!) {
                    updateProfile()
                }

                it.message?.let { it1 -> toast(it1) }
            }
        }

        vm.eventBpjsList.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Cek data BPJS...")
                } else {
                    pDialog?.dismiss()
                }

                it.isSuccess!!

                it.message?.let { it1 -> toast(it1) }
            }
        }

        vm.eventLogout.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Logout...")
                }

                // The session is marked logged out and cleared at once. The Firebase instance id
                // is deleted on an io thread because deleteInstanceId blocks. Fetching instanceId
                // again afterwards only logs its result. A failure in that chain is logged and
                // does not stop the logout.
                if (it.isSuccess!!) {
                    sessionPref.isLogin(false)

                    Single.fromCallable {
                        FirebaseInstanceId.getInstance().deleteInstanceId()
                        FirebaseInstanceId.getInstance().instanceId
                            .addOnSuccessListener { _ ->
                                Log.i("autolog", "instanceIdResult received")
                            }
                        true
                    }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ }, { e -> Log.e("autolog", "deleteInstanceId failed", e) })

                    sessionPref.clear()

                    // After 1500 ms, the loading dialog is dismissed, MbiActivity is started and
                    // this activity is finished.
                    Handler(Looper.getMainLooper()).postDelayed({
                        pDialog?.dismiss()
                        val intent = Intent(requireActivity(), MbiActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        requireActivity().startActivity(intent)
                        requireActivity().finish()
                    }, 1500)
                }

                it.message?.let { it1 -> toast(it1) }
            }
        }

        vm.eventHapus.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Menghapus data...")
                } else {
                    pDialog?.dismiss()
                }

                // After a delete, the list is fetched again. If the removed entry was the selected
                // one and the list shrinks, noPengguna may be reset to 0.
                if (it.isSuccess == true) {
                    val body = HashMap<String, String>()
                    body["id"] = sessionPref.idUser()!!
                    vmUser.getData(body)
                }

                it.message?.let { it1 -> toast(it1) }
            }
        }

        vm.event3.observe(viewLifecycleOwner) {

            if (it != null) {
                it.isLoading

                // isSuccess picks the colour: grey for true, accent for false. A null message
                // keeps the previous status text.
                if (it.isSuccess!!){
                    textStatusBpjs.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey777))
                }else {
                    textStatusBpjs.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
                }

                if (it.message != null) textStatusBpjs.text = "Status = ${it.message}"
            }
        }

        vm.data.observe(viewLifecycleOwner){
            if (it != null) {
                textStatusBpjs.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey777))

                // Any null in the peserta chain makes Kotlin's template print "null", giving
                // "Status = null".
                textStatusBpjs.text = "Status = ${it.peserta?.statusPeserta?.keterangan}"
            }
        }

        vm.dataBpjsList.observe(viewLifecycleOwner){
            if (it != null) {
                textStatusBpjs.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey777))

                // Only the first result is used, so an empty list throws on it[0]. Name and NIK
                // are replaced, using "" for nulls.
                textStatusBpjs.text = "Status = ${it[0].peserta?.statusPeserta?.keterangan}"

                editNamaPasien.setText(it[0].peserta?.nama ?: "")
                editNoKtpPasien.setText(it[0].peserta?.nik ?: "")
                // peserta must be non-null here. A birth date is converted from yyyy-MM-dd to the
                // dd-MMM-yyyy shape that onDateSet also writes. Without a date, the current text
                // is kept.
                editTglLahir.setText(if (it[0].peserta!!.tglLahir != null) Tools.changeDateFormat(
                    it[0].peserta?.tglLahir!!, "yyyy-MM-dd", "dd-MMM-yyyy") else editTglLahir.text.toString())
                // Any sex value other than "L", including null, checks the female radio button.
                if (it[0].peserta?.sex == "L"){
                    radioLaki.isChecked = true
                }else {
                    radioPerempuan.isChecked = true
                }
            }
        }


        vmUser.dataUser.observe(viewLifecycleOwner) {
            if (it != null) {
                // Only when the first entry has statusUser "master" is it written back to the
                // session as JSON. The next onViewCreated then starts from that account.
                if (it[0].statusUser?.lowercase(Locale.ROOT) == "master") {
                    sessionPref.session(Gson().toJson(it[0]))
                }
                // Keeps the selection valid when the list changes. For example, with noPengguna 2
                // and a new list of 2 entries, it falls back to 0.
                if (noPengguna !in it.indices) noPengguna = 0
                // username is taken from the first entry even when another entry is selected. id
                // falls back to "" when null.
                dataUser = Login(
                    namaKelurahan = it[noPengguna].namaKelurahan,
                    namaAgama = it[noPengguna].namaAgama,
                    namaPendidikan = it[noPengguna].namaPendidikan,
                    namaPekerjaan = it[noPengguna].namaPekerjaan,
                    namaSuku = it[noPengguna].namaSuku,
                    namaProvinsi = it[noPengguna].namaProvinsi,
                    statusUser = it[noPengguna].statusUser,
                    sex = it[noPengguna].sex,
                    noRm = it[noPengguna].noRm,
                    email = it[noPengguna].email,
                    idKelurahan = it[noPengguna].idKelurahan,
                    noKtp = it[noPengguna].noKtp,
                    username = it[0].username?: "",
                    foto = it[noPengguna].foto,
                    golonganDarah = it[noPengguna].golonganDarah,
                    id = it[noPengguna].id ?: "",
                    noBpjs = it[noPengguna].noBpjs,
                    idPendidikan = it[noPengguna].idPendidikan,
                    idSuku = it[noPengguna].idSuku,
                    nama = it[noPengguna].nama,
                    idAgama = it[noPengguna].idAgama,
                    noTelp = it[noPengguna].noTelp,
                    alamatJalan = it[noPengguna].alamatJalan,
                    statusPernikahan = it[noPengguna].statusPernikahan,
                    idPekerjaan = it[noPengguna].idPekerjaan,
                    tanggalLahir = it[noPengguna].tanggalLahir,
                    idPenduduk = it[noPengguna].idPenduduk,
                    KPOS = it[noPengguna].KPOS
                )


                // setData runs after 1000 ms, not right away. The filter line below therefore
                // still copies the name that was on screen before this reload.
                Handler(Looper.getMainLooper()).postDelayed({
                    setData()
                }, 1000)

                // filter
                editFilterPengguna.setText(editNamaPasien.text.toString())
                editFilterPengguna.isEnabled = true
                // The listener is replaced on each emission, so the picker always lists the most
                // recent list held in it.
                editFilterPengguna.setOnClickListener { _ ->
                    val builder = androidx.appcompat.app.AlertDialog.Builder(requireActivity())
                    val view = layoutInflater.inflate(R.layout.dialog_pilih_pengguna, null)
                    view.findViewById<TextView>(R.id.tvJudulDialogDefault).text = "Pilih nama pasien"
                    builder.setView(view)
                    val dialog = builder.create()
                    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
                    dialog.show()

                    // filter
                    initRecycler(view.rvListDialog)
                    val decoration = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
                    view.rvListDialog.addItemDecoration(decoration)
                    // The true argument is passed to the adapter, which here emits both
                    // clickEventDel and clickEvent.
                    val pasienAdapter = ListPenggunaAdapter(true)
                    view.rvListDialog.adapter = pasienAdapter
                    pasienAdapter.setData(it.toMutableList())

                    // A delete request closes the picker and asks for confirmation. The eventHapus
                    // observer then reloads the list.
                    pasienAdapter.clickEventDel.subscribe { pasien ->
                        dialogYesNo(true, DeleteUserConfirmDialog(pasien, this))
                        dialog.dismiss()
                    }

                    // noPengguna takes the adapter's position so that later reloads keep this
                    // entry selected. setData is called right away, not delayed.
                    pasienAdapter.clickEvent.subscribe { pasienClick ->
                        noPengguna = pasienAdapter.position
                        editFilterPengguna.setText(pasienClick.nama)

                        dataUser = Login(
                            namaKelurahan = pasienClick.namaKelurahan,
                            namaAgama = pasienClick.namaAgama,
                            namaPendidikan = pasienClick.namaPendidikan,
                            namaPekerjaan = pasienClick.namaPekerjaan,
                            namaSuku = pasienClick.namaSuku,
                            namaProvinsi = pasienClick.namaProvinsi,
                            statusUser = pasienClick.statusUser,
                            sex = pasienClick.sex,
                            noRm = pasienClick.noRm,
                            email = pasienClick.email,
                            idKelurahan = pasienClick.idKelurahan,
                            noKtp = pasienClick.noKtp,
                            username = pasienClick.username,
                            foto = pasienClick.foto,
                            golonganDarah = pasienClick.golonganDarah,
                            id = pasienClick.id,
                            noBpjs = pasienClick.noBpjs,
                            idPendidikan = pasienClick.idPendidikan,
                            idSuku = pasienClick.idSuku,
                            nama = pasienClick.nama,
                            idAgama = pasienClick.idAgama,
                            noTelp = pasienClick.noTelp,
                            alamatJalan = pasienClick.alamatJalan,
                            statusPernikahan = pasienClick.statusPernikahan,
                            idPekerjaan = pasienClick.idPekerjaan,
                            tanggalLahir = pasienClick.tanggalLahir,
                            idPenduduk = pasienClick.idPenduduk,
                            KPOS = pasienClick.KPOS
                        )

                        setData()

                        dialog.dismiss()
                    }

                    view.btn_tambah_dialog.setOnClickListener {
                        dialog.dismiss()
                        goto_(AddUserActivity::class.java)
                    }
                    view.btn_batal_dialog.setOnClickListener {
                        dialog.dismiss()
                    }
                    // Every change in the search box is passed to the adapter's filter.
                    RxTextView.textChanges(view.editCariDialogDefault)
                        .subscribe {
                            pasienAdapter.filter.filter(it)
                        }
                }


            }
        }

        vmUser.eventUser.observe(viewLifecycleOwner) {
            if (it != null) {

                // Dismisses the loading dialog only once loading has finished and the dialog is
                // still showing.
                if (!it.isLoading && pDialog != null){
                    if (pDialog?.isShowing!!){
                        pDialog?.dismiss()
                    }
                }

                // A failure opens the error dialog only when it carries a message. isSuccess being
                // null counts as no failure.
                if (it.isSuccess == false && it.message != null ){
                    dialogYesNo(true, ProfileLoadErrorDialog(this))
                }
            }
        }
    }

    /**
     * Validates the form, builds the request body from label and edits, and calls save or
     * saveSlave by account type. It sends a plain string map when the stored photo marker is
     * present, and otherwise a multipart request with the photo at path.
     */
    private fun updateProfile() {
        val label: List<String>
        // label[i] is the key for edits[i]. For example, slave index 6 is "foto" and
        // editFotoProfil. Reordering either list breaks this pairing.
        label =
            if (dataUser.statusUser?.lowercase(Locale.getDefault()) == "slave") {
                listOf(
                    "email",
                    "nama",
                    "no_ktp",
                    "no_rm",
                    "no_telp",
                    "tanggal_lahir",
                    "foto",
                    "alamat_jalan",
                    "kode_pos"
                )
            } else {
                listOf(
                    "username",
                    "email",
                    "nama",
                    "no_ktp",
                    "no_rm",
                    "no_telp",
                    "tanggal_lahir",
                    "foto",
                    "alamat_jalan",
                    "kode_pos"
                )
            }


        val sex = if (radioLaki.isChecked) "L" else "P"

        // These lists add editFotoProfil and the picker fields so they are validated too. Only the
        // first label.size entries become body fields: 9 for slave and 10 for master. The pickers
        // go into the body through their id fields.
        if (dataUser.statusUser?.lowercase(Locale.getDefault()) == "slave") {
            edits = listOf(
                editEmailPasien,
                editNamaPasien,
                editNoKtpPasien,
                editNoRekDisPasien,
                editTeleponPasien,
                editTglLahir,
                editFotoProfil,
                editAlamat,
                editKodePos,
                editSukuRas,
                editPekerjaan,
                editPendidikan,
                editKelurahan,
                editAgama
            )
        } else {
            edits = listOf(
                editUsernamePasien,
                editEmailPasien,
                editNamaPasien,
                editNoKtpPasien,
                editNoRekDisPasien,
                editTeleponPasien,
                editTglLahir,
                editFotoProfil,
                editAlamat,
                editKodePos,
                editSukuRas,
                editPekerjaan,
                editPendidikan,
                editKelurahan,
                editAgama
            )
        }

        if (FormValidation.validate(edits)) {

            if (dataUser.statusUser?.lowercase(Locale.getDefault()) == "slave") {
                // The marker text from setData means a photo is already stored, so fields are sent
                // as plain strings with no file.
                if (editFotoProfil.text.toString() == "Foto KTP sudah di Upload") {
                    val body = HashMap<String, String>()
                    for ((index, key) in label.withIndex()) {
                        body[key] = edits[index].text.toString()
                    }

                    // A number of one character or fewer is sent as "".
                    body["no_bpjs"] = if (editNoBpjsPasien.length() > 1) editNoBpjsPasien.text.toString() else ""
                    body["sex"] = sex
                    body["status_pernikahan"] = spinnerNikah.selectedItem.toString()
                    body["id_agama"] = idAgama
                    body["id_penduduk"] = dataUser.idPenduduk ?: ""
                    body["id_pekerjaan"] = idPekerjaan
                    body["id_pendidikan"] = idPendidikan
                    body["id_kelurahan"] = idKelurahan
                    body["id_suku"] = idSukuRas
                    body["id"] = dataUser.id!!
                    body["id_penduduk"] = dataUser.idPenduduk ?: ""
                    body["golongan_darah"] = spinnerDarahProfil.selectedItem.toString()

                    vm.saveSlave(body, dataUser.statusUser)
                    getPhoto = false
                } else {
                    // An empty photo field blocks the save. Any other text, such as the file name
                    // set after a pick, means the file at path must be uploaded.
                    if (editFotoProfil.text.isEmpty()) {
                        toast("Mohon upload foto KTP")
                    } else {
                        val body = HashMap<String, RequestBody>()
                        for ((index, key) in label.withIndex()) {
                            // The same fields as the plain branch, each wrapped with
                            // createRequestBody for the multipart form.
                            body[key] = createRequestBody(edits[index].text.toString())
                        }

                        body["no_bpjs"] =
                            createRequestBody(if (editNoBpjsPasien.length() > 1) editNoBpjsPasien.text.toString() else "")
                        body["sex"] = createRequestBody(sex)
                        body["status_pernikahan"] =
                            createRequestBody(spinnerNikah.selectedItem.toString())
                        body["id_agama"] = createRequestBody(idAgama)
                        body["id_penduduk"] = createRequestBody(dataUser.idPenduduk ?: "")
                        body["id_pekerjaan"] = createRequestBody(idPekerjaan)
                        body["id_pendidikan"] = createRequestBody(idPendidikan)
                        body["id_kelurahan"] = createRequestBody(idKelurahan)
                        body["id_suku"] = createRequestBody(idSukuRas)
                        body["id"] = createRequestBody(dataUser.id!!)
                        body["id_penduduk"] = createRequestBody(dataUser.idPenduduk ?: "")
                        body["golongan_darah"] =
                            createRequestBody(spinnerDarahProfil.selectedItem.toString())

                        try {
                            if (File(path).exists()) {
                                // Long division truncates to whole KB, so a file is refused only
                                // at 687 KB or more, which is 703,488 bytes or more. For example,
                                // 703,000 bytes gives 686, which passes.
                                val fileSize = File(path).length() / 1024
                                if (fileSize > 686.08){
                                    dialogYesNo(false, FileTooLargeDialogA)
                                }else {
                                    val image = BitmapFactory.decodeFile(path)
                                    val streamUpload = ByteArrayOutputStream()
                                    // The file is decoded and re-encoded as JPEG quality 80 in
                                    // memory. Only these bytes are uploaded, under form field
                                    // "foto" with the file's name.
                                    image.compress(Bitmap.CompressFormat.JPEG, 80, streamUpload)
                                    val imageInByte = streamUpload.toByteArray()

                                    val mediaType = "images/jpeg".toMediaTypeOrNull()
                                    val requestBodyFoto = imageInByte.toRequestBody(mediaType)
                                    val fotoMulti = MultipartBody.Part.createFormData(
                                        "foto",
                                        File(path).name,
                                        requestBodyFoto
                                    )

                                    vm.saveSlave(body, dataUser.statusUser, fotoMulti)
                                    // Cleared only after a request is sent, so a refused or failed
                                    // photo keeps onResume from reloading.
                                    getPhoto = false
                                }
                            } else toast("Foto gagal dimuat, silahkan mengambil foto kembali")
                        }catch (e:Exception){
                            toast("Foto gagal dimuat, silahkan mengambil foto kembali")
                        }
                    }
                }
            } else {
                // The master branch mirrors the slave one field for field, but calls vm.save
                // instead of vm.saveSlave.
                if (editFotoProfil.text.toString() == "Foto KTP sudah di Upload") {
                    val body = HashMap<String, String>()
                    for ((index, key) in label.withIndex()) {
                        body[key] = edits[index].text.toString()
                    }

                    body["no_bpjs"] = if (editNoBpjsPasien.length() > 1) editNoBpjsPasien.text.toString() else ""
                    body["sex"] = sex
                    body["status_pernikahan"] = spinnerNikah.selectedItem.toString()
                    body["id_agama"] = idAgama
                    body["id_penduduk"] = dataUser.idPenduduk ?: ""
                    body["id_pekerjaan"] = idPekerjaan
                    body["id_pendidikan"] = idPendidikan
                    body["id_kelurahan"] = idKelurahan
                    body["id_suku"] = idSukuRas
                    body["id"] = dataUser.id!!
                    body["id_penduduk"] = dataUser.idPenduduk ?: ""
                    body["golongan_darah"] = spinnerDarahProfil.selectedItem.toString()

                    vm.save(body, dataUser.statusUser)
                    getPhoto = false
                } else {
                    if (editFotoProfil.text.isEmpty()) {
                        toast("Mohon upload foto KTP")
                    } else {
                        val body = HashMap<String, RequestBody>()
                        for ((index, key) in label.withIndex()) {
                            body[key] = createRequestBody(edits[index].text.toString())
                        }

                        body["no_bpjs"] =
                            createRequestBody(if (editNoBpjsPasien.length() > 1) editNoBpjsPasien.text.toString() else "")
                        body["sex"] = createRequestBody(sex)
                        body["status_pernikahan"] =
                            createRequestBody(spinnerNikah.selectedItem.toString())
                        body["id_agama"] = createRequestBody(idAgama)
                        body["id_penduduk"] = createRequestBody(dataUser.idPenduduk ?: "")
                        body["id_pekerjaan"] = createRequestBody(idPekerjaan)
                        body["id_pendidikan"] = createRequestBody(idPendidikan)
                        body["id_kelurahan"] = createRequestBody(idKelurahan)
                        body["id_suku"] = createRequestBody(idSukuRas)
                        body["id"] = createRequestBody(dataUser.id!!)
                        body["id_penduduk"] = createRequestBody(dataUser.idPenduduk ?: "")
                        body["golongan_darah"] =
                            createRequestBody(spinnerDarahProfil.selectedItem.toString())

                        try {
                            if (File(path).exists()) {
                                val fileSize = File(path).length() / 1024
                                if (fileSize > 686.08){
                                    dialogYesNo(false, FileTooLargeDialogB)
                                }else {
                                    val image = BitmapFactory.decodeFile(path)
                                    val streamUpload = ByteArrayOutputStream()
                                    image.compress(Bitmap.CompressFormat.JPEG, 80, streamUpload)
                                    val imageInByte = streamUpload.toByteArray()

                                    val mediaType = "images/jpeg".toMediaTypeOrNull()
                                    val requestBodyFoto = imageInByte.toRequestBody(mediaType)
                                    val fotoMulti = MultipartBody.Part.createFormData(
                                        "foto",
                                        File(path).name,
                                        requestBodyFoto
                                    )

                                    vm.save(body, dataUser.statusUser, fotoMulti)
                                    getPhoto = false
                                }
                            } else toast("Foto gagal dimuat, silahkan mengambil foto kembali")
                        }catch (e:Exception){
                            toast("Foto gagal dimuat, silahkan mengambil foto kembali")
                        }
                    }
                }
            }
        } else {
            toast("Lengkapi data terlebih dahulu")
        }
    }

    /**
     * On every return to the screen outside the photo flow, the list is fetched again, and then
     * pasien is read from the session when it holds a value other than KOSONG.
     */
    override fun onResume() {
        super.onResume()

        if (!getPhoto) {
            val body = HashMap<String, String>()
            // idUser() must be non-null, or !! throws.
            body["id"] = sessionPref.idUser()!!
            vmUser.getData(body)
            if (sessionPref.pasien() != sessionPref.KOSONG) {
                pasien = Gson().fromJson(sessionPref.pasien(), PasienItem::class.java)
                setData()
            }
        }
    }

    /**
     * Stores the chosen date as the next default and writes it as day-month-year with the day
     * zero-padded. For example, day 5 becomes "05", and the 1-based month is converted from MM to
     * MMM by Tools.changeDateFormat.
     */
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        thisAMonth = monthOfYear + 1
        thisADay = dayOfMonth
        thisAYear = year

        val day = if (dayOfMonth.toString().length == 1) "0$thisADay" else thisADay.toString()
        val date = "$day-${Tools.changeDateFormat(thisAMonth.toString(), "MM", "MMM")}-$year"
        editTglLahir.setText(date)
    }

    /**
     * Expects a 0-based month, which is why the caller passes thisAMonth - 1.
     */
    fun showDate(year: Int, monthOfYear: Int, dayOfMonth: Int, spinnerTheme: Int) {
        val builder: SpinnerDatePickerDialogBuilder = SpinnerDatePickerDialogBuilder()
            .context(activity)
            .callback(this)
            .spinnerTheme(spinnerTheme)
            .defaultDate(year, monthOfYear, dayOfMonth)
        builder.build().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, which leaves getPhoto true.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA) {
                // rotate cam image
                try {
                    // The camera result is read from defPath. The rotation is captured before any
                    // re-encode, because that step is what applies it.
                    path = defPath
                    if (File(path).exists()) {
                        rotate = getRotation(path)
                        val fileSize = File(path).length() / 1024
                        // Only camera files over 686.08 KB are recompressed, matching the upload
                        // size check; path points at the camera file either way.
                        if (fileSize > 686.08){

                            uriToCompressedBitmapKamera(path)
                        } else {
                            // A small capture is accepted as it is, with no rotation or
                            // recompression, and path already points at it.
                            editFotoProfil.setText("Foto-Ktp-Profil.jpg")
                        }
                    }else {
                        toast("Foto gagal dimuat, silahkan mengambil foto kembali")
                    }
                } catch (e: Exception) {
                    pDialog?.dismiss()
                    toast("Foto gagal dimuat, silahkan mengambil foto kembali")
                    Log.d("Error", e.stackTraceToString())
                }
            } else if (requestCode == PICK_IMAGE_REQUEST) {
                // open gallery
                try {
                    // The gallery Uri is opened through the content resolver. The image is decoded
                    // from its file descriptor and written to defPath as JPEG quality 70,
                    // replacing any previous file.
                    val filePath: Uri? = data!!.data
                    val image = File(defPath)
                    if (image.exists()) image.delete()
                    showLoading("Memuat foto")
                    image.createNewFile()
                    val f = FileOutputStream(image)
                    try {
                        val bmp = requireActivity().contentResolver.openFileDescriptor(
                            filePath!!,
                            "r"
                        ).use { pfd ->
                            BitmapFactory.decodeFileDescriptor(pfd?.fileDescriptor, null, null)
                        }
                        // A null Uri or an undecodable image throws here and is caught below. The
                        // previous defPath file was already deleted by then.
                        bmp!!.compress(Bitmap.CompressFormat.JPEG, 70, f)
                        f.flush()
                    } finally {
                        f.close()
                    }

                    // path and the field text are updated after 1000 ms only if the file exists.
                    // This copy is not size-checked here, but updateProfile checks it before
                    // upload.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (File(defPath).exists()) {
                            path = defPath
                            editFotoProfil.setText("Foto-Ktp-Profil.jpg")
                            pDialog?.dismiss()
                        }
                    }, 1000)
                } catch (e: Exception) {
                    pDialog?.dismiss()
                    toast("Foto gagal dimuat, silahkan mengambil foto kembali")
                }
            }
        }
    }

    /**
     * Downsamples the camera image at the given path, rotates it by rotate, and rewrites defPath
     * as JPEG quality 40. Then, after 3000 ms, it points path at the result.
     */
    private fun uriToCompressedBitmapKamera(uri:String){
        showLoading("Mengompres Foto...")
        val image = File(uri)

        var inputStream: FileInputStream?
        val bfOptions = BitmapFactory.Options()
        // This first decode reads only the image size and returns no pixels.
        bfOptions.inJustDecodeBounds = true
        bfOptions.inSampleSize = 6
        inputStream = FileInputStream(image)
        BitmapFactory.decodeStream(inputStream, null, bfOptions)
        inputStream.close()

        var scale = 1
        // The power-of-two scale doubles while both halved sides stay at or above 600. For
        // example, 4000×3000 gives 2000×1500, then 1000×750, then stops at scale 4, for about
        // 1000×750.
        while (bfOptions.outWidth / scale / 2 >= 600 && bfOptions.outHeight / scale / 2 >= 600) {
            scale *= 2
        }

        val o2 = BitmapFactory.Options()
        o2.inSampleSize = scale

        inputStream = FileInputStream(image)
        // The full decode must happen before the delete below, because the input and output are
        // the same file at defPath.
        var bitmap = BitmapFactory.decodeStream(inputStream, null, o2)
        inputStream.close()

        val inputFilePath = defPath
        if (File(inputFilePath).exists()) File(inputFilePath).delete()
        val f = FileOutputStream(inputFilePath)
        // Applies the rotation read in onActivityResult before writing.
        bitmap = rotateImage(bitmap!!, rotate)
        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 40, f)
        f.close()


        // path and the field text change only if the rewritten file exists. The loading dialog is
        // dismissed in either case.
        Handler(Looper.getMainLooper()).postDelayed({
            if (File(inputFilePath).exists()) {
                path = inputFilePath
                toast("Kompres gambar sukses")
                editFotoProfil.setText("Foto-Ktp-Profil.jpg")
            }else {
                toast("Foto gagal dimuat, silahkan mengambil foto kembali")
            }

            pDialog?.dismiss()
        }, 3000)

    }
}
