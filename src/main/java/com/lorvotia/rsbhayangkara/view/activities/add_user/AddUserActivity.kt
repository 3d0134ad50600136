/*
 * Collects a new patient's details, checks them and submits them as a string map to
 * AddUserViewModel.register. The form can be prefilled from a stored patient JSON in onResume or
 * from a BPJS list lookup. Master-data fields such as occupation, education, ethnicity, religion
 * and sub-district are picked through list dialogs that store the chosen ID in the id fields. When
 * a BPJS number is entered, saving first goes through ProfileViewModel.check, and only a
 * successful event2 calls addUser. A successful register clears the stored patient and closes the
 * screen.
 */
package com.lorvotia.rsbhayangkara.view.activities.add_user

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.pasien.PasienItem
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.activities.add_user.adapter.AgamaAdapter
import com.lorvotia.rsbhayangkara.view.activities.add_user.adapter.KelurahanAdapter
import com.lorvotia.rsbhayangkara.view.activities.add_user.adapter.PekerjaanAdapter
import com.lorvotia.rsbhayangkara.view.activities.add_user.adapter.PendidikanAdapter
import com.lorvotia.rsbhayangkara.view.activities.add_user.adapter.SukuRasAdapter
import com.lorvotia.rsbhayangkara.view.activities.pasien_lama.PasienLamaActivity
import com.lorvotia.rsbhayangkara.view.fragments.profile.ProfileViewModel
import com.lorvotia.rsbhayangkara.view.view_model.MasterDataViewModel
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_add_user.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements OnDateSetListener so that the spinner date picker opened by showDate reports the
 * chosen birth date back to onDateSet.
 */
class AddUserActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {

    private var date = Calendar.getInstance()
    /**
     * The picker state keeps the month 1-based, so showDate subtracts one before passing it on.
     * The year starts at 1970, and the day and month start at today's values.
     */
    private var thisAYear = 1970
    private var thisAMonth = date[Calendar.MONTH] + 1
    private var thisADay = date[Calendar.DAY_OF_MONTH]
    /**
     * All of these ids start empty and go into the register map unchanged unless a dialog pick or
     * onResume fills them. A dialog pick stores "0" when the chosen item has no ID.
     */
    private var idPenduduk = ""
    var idKelurahan = ""
    var idPekerjaan = ""
    var idAgama = ""
    var idSukuRas = ""
    var idPendidikan = ""
    /**
     * When not empty, this value overrides the "no_rm" typed in the form. Only onResume sets it.
     */
    private var noRM = ""
    /**
     * This holds the seven base fields whose order matches the key list in addUser. It is assigned
     * on each save click and again in addUser before use.
     */
    private lateinit var edits: List<EditText>
    private val vmAdd by viewModel<AddUserViewModel>()
    private val vm by viewModel<ProfileViewModel>()
    private val vmMaster by viewModel<MasterDataViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_user)
        getSession()
        imgBackAddUser.setOnClickListener {
            finish()
        }
        cardToPasienLama.setOnClickListener {
            goto(PasienLamaActivity::class.java)
        }
        editTglLahir.setOnClickListener {
            showDate(
                thisAYear, thisAMonth - 1, thisADay,
                R.style.DatePickerSpinner
            )
        }
        cardPasienbaru.setOnClickListener {
            linearPasienBaru.visibility = View.VISIBLE
        }
        // The phone field starts with the logged-in user's number from the session.
        editTeleponPasien.setText(sessionPref.nopeUser())
        // These are register results. A loading event shows the progress dialog and any other
        // event dismisses it. On success the stored patient is reset to KOSONG so onResume stops
        // prefilling, and the screen closes.
        vmAdd.event.observe(this, { event ->
            event?.let {
                if (it.isLoading) {
                    showLoading("Menyimpan data...")
                } else {
                    pDialog?.dismiss()
                }
                if (it.isSuccess == true) {
                    sessionPref.pasien(sessionPref.KOSONG)
                    finish()
                }
                it.message?.let { it1 -> toastLong(it1) }
            }
        })

        // These are BPJS check results for the save flow. Only a successful check goes on to
        // addUser, which then validates the full twelve-field set.
        vm.event2.observe(this, { event ->
            event?.let {
                if (it.isLoading) {
                    showLoading("Cek data BPJS...")
                } else {
                    pDialog?.dismiss()
                }
                if (it.isSuccess == true) {
                    addUser()
                }
                it.message?.let { it1 -> toastLong(it1) }
            }
        })

        // With a BPJS number, only the seven base fields are validated before the remote check,
        // and addUser runs later from the event2 observer. Without one, addUser runs at once.
        btnSimpan.setOnClickListener {
            edits = listOf(
                editEmailPasien,
                editNamaPasien,
                editNoKtpPasien,
                editNoRekDisPasien,
                editTeleponPasien,
                editTglLahir,
                editAlamat
            )
            if (editNoBpjsPasien.length() > 0) {
                if (FormValidation.validate(edits)) {
                    vm.check(editNoBpjsPasien.text.toString())
                }
            } else {
                addUser()
            }

        }

        // This is a lookup only; the results arrive through dataBpjsList and fill the form. An
        // empty BPJS field does nothing.
        cardCekBpjs.setOnClickListener {
            if (editNoBpjsPasien.length() > 0) {
                vm.checkBpjsList(editNoBpjsPasien.text.toString())

            }
        }

        vm.eventBpjsList.observe(this, { event ->
            event?.let {
                if (it.isLoading) {
                    showLoading("Cek data BPJS...")
                } else {
                    pDialog?.dismiss()
                }
                if (it.isSuccess!!) {
                }
                it.message?.let { it1 -> toast(it1) }
            }
        })

        // The form is filled from the first returned entry. Name and NIK fall back to an empty
        // string when missing.
        vm.dataBpjsList.observe(this, {
            it?.let { bpjs ->
                textStatusBpjs.setTextColor(ContextCompat.getColor(applicationContext, R.color.grey777))
                textStatusBpjs.text = "Status = ${bpjs[0].peserta?.statusPeserta?.keterangan}"
                editNamaPasien.setText(bpjs[0].peserta?.nama ?: "")
                editNoKtpPasien.setText(bpjs[0].peserta?.nik ?: "")
                // The birth date is converted from "yyyy-MM-dd" to the form's "dd-MMM-yyyy", so
                // "1990-03-05" becomes "05-Mar-1990" under an English locale. When the date is
                // null, the current text is kept.
                editTglLahir.setText(
                    if (bpjs[0].peserta!!.tglLahir != null) {
                        Tools.changeDateFormat(
                            bpjs[0].peserta?.tglLahir!!,
                            "yyyy-MM-dd",
                            "dd-MMM-yyyy"
                        )
                    } else {
                        editTglLahir.text.toString()
                    }
                )
                // Any sex value other than "L", including null, checks the female radio button.
                if (bpjs[0].peserta?.sex == "L") {
                    radioLaki.isChecked = true
                } else {
                    radioPerempuan.isChecked = true
                }

            }
        })
        clickEditText()


    }

    /**
     * Wires each master-data field to a picker dialog. Every tap creates a fresh adapter. Removing
     * the previous observers stops earlier taps from also feeding their stale adapters. Null or
     * empty lists are ignored, so the adapter stays as it is.
     */
    private fun clickEditText() {
        editPekerjaan.setOnClickListener {
            val adapter = PekerjaanAdapter()
            vmMaster.pekerjaan()
            vmMaster.dataPekerjaan.removeObservers(this)
            vmMaster.dataPekerjaan.observe(this, {
                if (it != null && it.isNotEmpty())
                    adapter.setData(it)
            })
            // Picking an item stores its ID, shows its NAMA and clicks the cancel button. That
            // button's listener dismisses the dialog and disposes both the click and the search
            // subscriptions.
            dialogList("Pilih Pekerjaan") { view, dialog ->
                val rv = view.findViewById<RecyclerView>(R.id.rvListDialog)
                rv.adapter = adapter
                val editSearch = view.findViewById<EditText>(R.id.editCariDialogDefault)
                val btnClose = view.findViewById<Button>(R.id.btn_batal_dialog_default)
                val clickEvent = adapter.clickEvent.subscribe {
                    idPekerjaan = it.ID ?: "0"
                    editPekerjaan.setText(it.NAMA)
                    btnClose.performClick()
                }
                // Each text change in the search box refilters the adapter's current list, so
                // filtering is local and makes no new request.
                val observe = RxTextView.textChanges(editSearch).subscribe {
                    adapter.filter.filter(it)
                }
                btnClose.setOnClickListener {
                    dialog.dismiss()
                    clickEvent.dispose()
                    observe.dispose()
                }
            }
        }

        // This follows the same pattern as occupation, applied to education and idPendidikan.
        editPendidikan.setOnClickListener {
            val adapter = PendidikanAdapter()
            vmMaster.pendidikan()
            vmMaster.dataPendidikan.removeObservers(this)
            vmMaster.dataPendidikan.observe(this, {
                if (it != null && it.isNotEmpty())
                    adapter.setData(it)
            })
            dialogList("Pilih Pendidikan") { view, dialog ->
                val rv = view.findViewById<RecyclerView>(R.id.rvListDialog)
                rv.adapter = adapter
                val editSearch = view.findViewById<EditText>(R.id.editCariDialogDefault)
                val btnClose = view.findViewById<Button>(R.id.btn_batal_dialog_default)
                val clickEvent = adapter.clickEvent.subscribe {
                    idPendidikan = it.ID ?: "0"
                    editPendidikan.setText(it.NAMA)
                    btnClose.performClick()
                }
                val observe = RxTextView.textChanges(editSearch).subscribe {
                    adapter.filter.filter(it)
                }
                btnClose.setOnClickListener {
                    dialog.dismiss()
                    clickEvent.dispose()
                    observe.dispose()
                }

            }
        }

        // Unlike the other pickers, sub-districts are not loaded up front. The list only fills
        // after a search through the Cari button, so the dialog opens empty.
        editKelurahan.setOnClickListener {
            val adapter = KelurahanAdapter()
            dialogListCari("Pilih Kelurahan") { view, dialog ->
                val rv = view.findViewById<RecyclerView>(R.id.rvListDialogCari)
                rv.adapter = adapter
                vmMaster.dataKelurahan.removeObservers(this)
                vmMaster.dataKelurahan.observe(this, {
                    if (it != null && it.isNotEmpty())
                        adapter.setData(it)
                })
                vmMaster.event.removeObservers(this)
                // A loading event clears the old results before new ones arrive. A failure event
                // shows its message.
                vmMaster.event.observe(this, { event ->
                    if (event.isLoading) {
                        toast("Mengambil data kelurahan")

                        adapter.clear()
                    }
                    if (event.isSuccess == false) {
                        toast(event.message!!)
                    }
                })
                val btnCari = view.findViewById<Button>(R.id.btnCariDialogCari)
                btnCari.setOnClickListener {
                    // A blank search term is refused with a toast and sends no request.
                    if (view.findViewById<EditText>(R.id.editCariDialogCari).text.isNotEmpty()) {
                        vmMaster.kelurahan(
                            view.findViewById<EditText>(R.id.editCariDialogCari).text.toString()
                        )
                    } else {
                        toast("Nama Kelurahan tidak boleh kosong!")
                    }
                }
                // take(1) ends the subscription after the first pick, so later clicks on this
                // adapter are ignored.
                adapter.clickEvent.take(1).subscribe {
                    idKelurahan = it.ID ?: "0"
                    editKelurahan.setText(it.NAMA)
                    dialog.dismiss()

                }


            }
        }

        // This follows the same picker pattern for ethnicity, storing the pick in idSukuRas.
        editSukuRas.setOnClickListener {
            val adapter = SukuRasAdapter()
            vmMaster.sukuras()
            vmMaster.dataSukuRas.removeObservers(this)
            vmMaster.dataSukuRas.observe(this, {
                if (it != null && it.isNotEmpty())
                    adapter.setData(it)
            })
            dialogList("Pilih Suku/Ras") { view, dialog ->
                val rv = view.findViewById<RecyclerView>(R.id.rvListDialog)
                rv.adapter = adapter
                val editSearch = view.findViewById<EditText>(R.id.editCariDialogDefault)
                val btnClose = view.findViewById<Button>(R.id.btn_batal_dialog_default)
                val clickEvent = adapter.clickEvent.subscribe {
                    idSukuRas = it.ID ?: "0"
                    editSukuRas.setText(it.NAMA)
                    btnClose.performClick()
                }
                val observe = RxTextView.textChanges(editSearch).subscribe {
                    adapter.filter.filter(it)
                }
                btnClose.setOnClickListener {
                    dialog.dismiss()
                    clickEvent.dispose()
                    observe.dispose()
                }
            }
        }

        // This follows the same picker pattern for religion, storing the pick in idAgama.
        editAgama.setOnClickListener {
            val adapter = AgamaAdapter()
            vmMaster.agama()
            vmMaster.dataAgama.removeObservers(this)
            vmMaster.dataAgama.observe(this, {
                if (it != null && it.isNotEmpty())
                    adapter.setData(it)
            })
            dialogList("Pilih Agama") { view, dialog ->
                val rv = view.findViewById<RecyclerView>(R.id.rvListDialog)
                rv.adapter = adapter
                val editSearch = view.findViewById<EditText>(R.id.editCariDialogDefault)
                val btnClose = view.findViewById<Button>(R.id.btn_batal_dialog_default)
                val clickEvent = adapter.clickEvent.subscribe {
                    idAgama = it.ID ?: "0"
                    editAgama.setText(it.NAMA)
                    btnClose.performClick()
                }
                val observe = RxTextView.textChanges(editSearch).subscribe {
                    adapter.filter.filter(it)
                }
                btnClose.setOnClickListener {
                    dialog.dismiss()
                    clickEvent.dispose()
                    observe.dispose()
                }
            }
        }


    }

    /**
     * Builds and submits the register map. A sex must be chosen first, then all twelve fields,
     * including the five picker fields, must pass validation. If either check fails, a toast is
     * shown and nothing is sent.
     */
    private fun addUser() {
        val edits = listOf(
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
            editAgama
        )
        // The values are read from this seven-field list by index against the key list below, so
        // the two lists must stay in the same order. For example, index 3 pairs "no_rm" with
        // editNoRekDisPasien.
        this.edits = listOf(
            editEmailPasien,
            editNamaPasien,
            editNoKtpPasien,
            editNoRekDisPasien,
            editTeleponPasien,
            editTglLahir,
            editAlamat
        )
        val map = HashMap<String, String>()
        val key =
            listOf("email", "nama", "no_ktp", "no_rm", "no_telp", "tanggal_lahir", "alamat_jalan")
        if (radioLaki.isChecked || radioPerempuan.isChecked) {
            val sex = if (radioLaki.isChecked) "L" else "P"
            if (FormValidation.validate(edits)) {
                key.forEachIndexed { idx, s ->
                    map[s] = this.edits[idx].text.toString()
                }
                // A BPJS number is sent only when it is longer than one character; otherwise "" is
                // sent.
                map["no_bpjs"] =
                    if (editNoBpjsPasien.length() > 1) editNoBpjsPasien.text.toString() else ""
                map["sex"] = sex
                map["id_penduduk"] = idPenduduk
                // The marital status is sent as the spinner's displayed text, not as an index.
                map["status_pernikahan"] = spinnerNikah.selectedItem.toString()
                map["id_agama"] = idAgama
                map["id_pekerjaan"] = idPekerjaan
                map["id_pendidikan"] = idPendidikan
                map["id_kelurahan"] = idKelurahan
                map["id_suku"] = idSukuRas
                map["parent_user"] = sessionPref.idUser()!!
                // When noRM is set, it replaces the "no_rm" value taken from editNoRekDisPasien in
                // the loop above.
                if (noRM.isNotEmpty()) map["no_rm"] = noRM
                vmAdd.register(map)
            } else {
                toast("Lengkapi data terlebih dahulu")
            }
        } else {
            toastLong("Pilih Jenis Kelamin")
        }
    }

    /**
     * Stores the picked date so that the next showDate opens on it. It then writes the date as
     * "dd-MMM-yyyy". For example, picking 5 March 1990 gives monthOfYear 2, so thisAMonth is 3,
     * the day is padded to "05", and "3" is converted from MM to MMM, giving "05-Mar-1990" under
     * an English locale.
     */
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = GregorianCalendar(year, monthOfYear, dayOfMonth)
        thisAMonth = monthOfYear + 1
        thisADay = dayOfMonth
        thisAYear = year
        val intCurDay: String =
            if (thisADay.toString().length == 1) "0" + thisADay.toString() else thisADay.toString()

        // by default calendar month is 1 less
        val intCurMonth: String =
            if (thisAMonth.toString().length == 1) "0" + thisAMonth.toString() else thisAMonth.toString()
        editTglLahir.setText("$intCurDay-${
            Tools.changeDateFormat(
                thisAMonth.toString(),
                "MM",
                "MMM"
            )
        }-$year")

    }

    /**
     * monthOfYear is 0-based, as Calendar months are. The caller passes thisAMonth - 1.
     */
    fun showDate(
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int,
        spinnerTheme: Int
    ) {
        SpinnerDatePickerDialogBuilder()
            .context(this)
            .callback(this)
            .spinnerTheme(spinnerTheme)
            .defaultDate(year, monthOfYear, dayOfMonth)
            .build()
            .show()
    }

    /**
     * Runs on every resume, so a stored patient refills the form each time the screen comes back.
     * The phone number still comes from the session, not from the stored record.
     */
    override fun onResume() {
        super.onResume()
        if (sessionPref.pasien() != sessionPref.KOSONG) {
            linearPasienBaru.visibility = View.VISIBLE
            val s = Gson().fromJson(sessionPref.pasien(), PasienItem::class.java)
            editNamaPasien.setText(s.NAMA)
            editNoKtpPasien.setText(s.NOKTP)
            editNoBpjsPasien.setText(s.NOBPJS)
            editTeleponPasien.setText(sessionPref.nopeUser())
            editAlamat.setText(s.ALAMATJALAN)
            editTglLahir.setText(s.TANGGALLAHIR)
            editKelurahan.setText(s.NAMA_KELURAHAN)
            editSukuRas.setText(s.NAMA_SUKU)
            editPekerjaan.setText(s.NAMA_PEKERJAAN)
            editPendidikan.setText(s.NAMA_PENDIDIKAN)
            editAgama.setText(s.NAMA_AGAMA)
            idPenduduk = s.IDPENDUDUK ?: ""
            // When one of these fields is null, the id is left empty.
            idAgama = s.IDAGAMA?.toString() ?: ""
            idPendidikan = s.ID_PENDIDIKAN_TERAKHIR?.toString() ?: ""
            idKelurahan = s.ID_KELURAHAN?.toString() ?: ""
            idPekerjaan = s.ID_PEKERJAAN?.toString() ?: ""
            idSukuRas = s.ID_SUKU?.toString() ?: ""
            noRM = s.NORM.toString()
            if (s.IDAGAMA != null) {
                // The religion id is treated as 1-based against the spinner order, so id 3 selects
                // position 2. The spinner is left unchanged when the id is null.
                spinnerAgama.setSelection(s.IDAGAMA!!.toInt() - 1)
            }
            // The spinner positions are Lajang 0, Menikah 1, Janda 2 and Duda 3. Any other status
            // leaves the selection unchanged.
            when (s.STATUSPERNIKAHAN) {
                "Lajang" -> {
                    spinnerNikah.setSelection(0)
                }
                "Menikah" -> {
                    spinnerNikah.setSelection(1)
                }
                "Duda" -> {
                    spinnerNikah.setSelection(3)
                }
                "Janda" -> {
                    spinnerNikah.setSelection(2)
                }
            }
            // Only "L" or "P" checks a radio button; other values leave both unchecked unless set
            // earlier.
            if (s.SEX != null) {
                if (s.SEX == "L") {
                    radioLaki.isChecked = true
                } else if (s.SEX == "P") {
                    radioPerempuan.isChecked = true
                }
            }

        }
    }

}
