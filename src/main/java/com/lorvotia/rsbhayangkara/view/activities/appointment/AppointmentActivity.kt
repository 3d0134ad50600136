/*
 * Runs the appointment booking screen. The user picks a patient from the account's user list, a
 * clinic unit, a date, a doctor from that unit's schedule and a payment method, then submits.
 * Choices are kept in activity fields such as idUser, idDokter, idAsuransi and statusBpjs. Both
 * the click handlers and the LiveData observers in vmHandle read and write these fields. onCreate
 * registers the observers before it starts the user, unit and insurer loads, so no result is
 * missed. Picking a unit requests that unit's doctors for the date currently shown. Picking a
 * patient starts a duplicate-registration check whose result gates the submit button.
 */
package com.lorvotia.rsbhayangkara.view.activities.appointment

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.JadwalDokterItem
import com.lorvotia.rsbhayangkara.model.response.user.User
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.fragments.profile.ProfileViewModel
import com.lorvotia.rsbhayangkara.view.view_model.ListPenggunaViewModel
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import kotlinx.android.synthetic.main.activity_appointment.*
import kotlinx.android.synthetic.main.dialog_pilih_default.view.*
import kotlinx.android.synthetic.main.dialog_pilih_pasien.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar

/**
 * Implements OnDateSetListener so showDate can pass this activity as the picker callback; the
 * picked date comes back through onDateSet.
 */
class AppointmentActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {
    /**
     * Supplies the unit, doctor and insurer lists, the duplicate-appointment check, and the submit
     * and cancel events; Koin creates it lazily on first access.
     */
    internal val vm by viewModel<AppointmentViewModel>()
    /**
     * Used here only for checkBpjsList and its two outputs, eventBpjsList and dataBpjsList.
     */
    private val vmBpjs by viewModel<ProfileViewModel>()
    internal val vmUser by viewModel<ListPenggunaViewModel>()
    private lateinit var mAdapter : UnitAdapter
    private lateinit var dataUser: User
    /**
     * Fixed at creation time. It sets the initial date text and is the picker's minimum date, so
     * days before the screen was opened cannot be chosen. onDateSet never changes it.
     */
    private var date = Calendar.getInstance()
    /**
     * Together with thisAMonth and thisADay, this holds the last picked date, which becomes the
     * picker's default on the next opening.
     */
    private var thisAYear = date.get(Calendar.YEAR)
    // kept 1-based like in onDateSet; showDate subtracts one
    private var thisAMonth = date.get(Calendar.MONTH) + 1
    private var thisADay = date.get(Calendar.DAY_OF_MONTH)
    /**
     * An empty string means no doctor is chosen; every enable check for the submit button compares
     * against "".
     */
    private var idDokter = ""
    /**
     * Sent as id_jadwal_dokter; it becomes "0" when the picked doctor entry has no schedule id.
     */
    private var idJadwalDokter = ""
    private var idUnit : String? = ""
    private var namaUnit = ""
    private var idUser = ""
    private var namaUser = ""
    private var noUser = ""
    /**
     * Starts non-empty, so the idAsuransi != "" checks pass before any insurer is picked; picking
     * an insurer replaces it with that insurer's ID.
     */
    private var idAsuransi = "1001"
    /**
     * An empty value means BPJS has not been checked yet. It is set to "AKTIF" by the BPJS list
     * observer and cleared when the patient or the checked number changes.
     */
    private var statusBpjs = ""
    /**
     * Holds the BPJS number that was last sent for checking. At submit, a different number in the
     * field makes the stored statusBpjs stale.
     */
    private var noBpjsDicek = ""
    /**
     * These patient fields stay null until a patient is picked; after that, missing values on the
     * picked user become "0".
     */
    private var idKelurahan : String?= null
    private var noBpjs : String?= null
    private var tanggalLahir : String?= null
    private var noRm : String?= null
    /**
     * Set by the event4 observer from the result of vm.cekAppointment. While it is true, the
     * submit button only shows the duplicate-registration dialog.
     */
    private var isDaftar = false
    /**
     * Shown when the duplicate check fails without a server message, and whenever submit is
     * pressed while isDaftar is true.
     */
    private var daftarMessage = "Maaf, Anda telah melakukan Pendaftaran online sebelumnya, Anda tidak bisa melakukan dua kali pendaftaran yang sama, silakan menunggu registrasi dari petugas."

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment)
        setToolbar(getString(R.string.appointment))
        // Must run before sessionPref is read, both here and for the user list request below.
        getSession()
        dataUser = Gson().fromJson(sessionPref.session(), User::class.java)
        // Today's date becomes the initial appointment date text, which is later sent as
        // tgl_appointment and as the tanggal filter for the doctor list.
        editTglAppointment.setText(Tools.dateFormat(date.time))
        // The doctor list depends on the date, so opening the picker clears the doctor choice,
        // resets the unit and doctor texts and disables submit until a doctor is picked again.
        editTglAppointment.setOnClickListener {
            idDokter = ""
            editUnitAppointment.setText("Pilih Klinik")
            editDokterUnitAppointment.isEnabled = false
            editDokterUnitAppointment.setText("Pilih Dokter Klinik")
            btnSend.isEnabled = false
            // The picker takes a 0-based month, so the stored 1-based month is converted here; for
            // example, a stored 3 is passed as 2.
            showDate(thisAYear, thisAMonth - 1, thisADay, R.style.DatePickerSpinner)
        }

        // The observers must exist before the three loads below start, because the lists and
        // events from those loads reach the screen only through them.
        vmHandle()
        val map = HashMap<String, String>()
        // Throws if the session holds no user id.
        map["id"] = sessionPref.idUser()!!
        vmUser.getData(map)
        vm.getUnit()
        vm.asuransi()
        btnSend.setOnClickListener {
            // A failed duplicate check blocks every later submit until another patient passes the
            // check.
            if(isDaftar){
                dialogDaftar2kali(daftarMessage)
            }else{
                // Keys and fields are paired by index; for example, index 0 puts the
                // editIdUnitAppointment text under "id_unit". FormValidation.validate must accept
                // all three fields before anything is built.
                val list = listOf("id_unit", "tgl_appointment", "nama_unit")
                val editText = listOf(editIdUnitAppointment, editTglAppointment, editUnitAppointment)
                if (FormValidation.validate(editText)) {
                    val param = HashMap<String, String>()
                    list.forEachIndexed { index, s ->
                        if (s == "jam_appointment") {
                            param[s] = editText[index -1].text.toString() + " " + editText[index].text + ":00"
                        } else {
                            param[s] = editText[index].text.toString()
                        }
                    }
                    param["id_pengguna"] = idUser
                    param["nama_pengguna"] = namaUser
                    param["id_paramedis"] = idDokter
                    param["id_jadwal_dokter"] = idJadwalDokter
                    // Sends "0" when no patient is picked.
                    param["id_pasien"] = if(noRm == null) "0" else noRm!!

                    println("parameter yang dibawa $param")
                    // Self-pay sends "0"; every other spinner choice sends "1".
                    val bayar = if (spinnerCaraBayar.selectedItem.toString() != "Bayar Sendiri") "1" else "0"
                    param["cara_bayar"] = bayar
                    // These optional keys are added only when the patient supplied them; an empty
                    // birth date is also left out.
                    if(idKelurahan != null){
                        param["id_kelurahan"] = idKelurahan ?: ""
                    }
                    if(tanggalLahir != "" && tanggalLahir != null){
                        param["tanggal_lahir"] = tanggalLahir ?: ""
                    }
                    if(noRm != null){
                        param["id_pasien"] = noRm ?: "null"
                    }
                    // Self-pay needs no insurance step and goes straight to the confirm dialog
                    // with the built params.
                    if (spinnerCaraBayar.selectedItem.toString() == "Bayar Sendiri") {
                        /* bayar sendiri */
                        dialogYesNo(true, AppointmentConfirmDialog(this,param))
                    } else {
                        // The field still shows its placeholder text, so no insurer has been
                        // picked yet.
                        if(editAsuransiAppointment.text.toString() == "Pilih Asuransi"){
                            toast("Pilih asuransi terlebih dahulu")
                        }else{
                            // This branch takes two presses. The first press stores the number in
                            // noBpjsDicek and starts checkBpjsList; the dataBpjsList observer sets
                            // statusBpjs to "AKTIF" on success. The second press, with the same
                            // number, adds the insurer and number and opens the confirm dialog.
                            // Editing the number between presses clears the status and repeats the
                            // check. A result other than "AKTIF" leaves the status empty, so the
                            // next press checks again.
                            if (editNoBpjs.length() > 0) {
                                if (editNoBpjs.text.toString() != noBpjsDicek) statusBpjs = ""
                                if(statusBpjs == ""){
                                    noBpjsDicek = editNoBpjs.text.toString()
                                    vmBpjs.checkBpjsList(editNoBpjs.text.toString())
                                }else if(statusBpjs == "AKTIF"){
                                    param["id_asuransi"] = idAsuransi
                                    param["no_bpjs_appointment"] = editNoBpjs.text.toString()
                                    dialogYesNo(true, AppointmentConfirmDialog(this,param))
                                }
                            } else {
                                // Uses the field's own hint in the error text.
                                editNoBpjs.error = "Harap isi ${editNoBpjs.hint}"
                            }
                        }
                        /* Asuransi */
                    }
                    println("param$param")
                }
            }
        }

        // This decides when the button is enabled. Self-pay needs a doctor and a user. Other
        // payment methods need a doctor, a user and a non-empty idAsuransi. A Spinner also reports its
        // initial selection, so this runs once the screen is laid out.
        spinnerCaraBayar.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // Self-pay hides linearBayar, the insurance section, and clears any typed BPJS
                // number.
                if(spinnerCaraBayar.selectedItem.toString() == "Bayar Sendiri"){
                    if(idDokter != "" && idUser != ""){
                        editAsuransiAppointment.isEnabled = false
                        editNoBpjs.setText("")
                        btnSend.text = "Daftar"
                        btnSend.isEnabled = true
                    }else{
                        btnSend.text = "Daftar"
                        btnSend.isEnabled = false
                    }
                    linearBayar.visibility = View.GONE
                }else{
                    // Any other method shows the insurance section; the button is relabelled
                    // because its next press runs the BPJS check.
                    editAsuransiAppointment.isEnabled = true
                    editNoBpjs.setText("")
                    btnSend.text = "Cek Asuransi"
                    if(idDokter != "" && idUser != "" && idAsuransi != ""){
                        btnSend.isEnabled = true
                    }else{
                        btnSend.text = "Cek Asuransi"
                        btnSend.isEnabled = false
                    }
                    linearBayar.visibility = View.VISIBLE
                }
            }
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }

        // Runs last, so its prefilled values overwrite the defaults set above.
        fromJadwalDokter()

    }

    /**
     * Each list observer installs a click handler on its field only after its data arrives, so a
     * field does nothing until its list has loaded. Each click inflates a new dialog and adapter,
     * connects the search box to the adapter filter with RxTextView, and disposes both
     * subscriptions when the cancel button is pressed.
     */
    private fun vmHandle(){
        vmUser.dataUser.observe(this, Observer { data ->
            if(data != null){
                editPenggunaAppointment.isEnabled = true
                editPenggunaAppointment.setOnClickListener {
                    // The unit field becomes usable only after the patient picker has been opened.
                    editUnitAppointment.isEnabled = true
                    val dialogBuilder = AlertDialog.Builder(this)
                    val inflater = layoutInflater
                    val view = inflater.inflate(R.layout.dialog_pilih_pasien, null)
                    view.findViewById<TextView>(R.id.tvJudulDialogDefault1).text = "Pilih Nama Pengguna"
                    dialogBuilder.setView(view)
                    val dialog = dialogBuilder.create()
                    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
                    dialog.show()
                    initRecycler(view.rvListDialog1)
                    val adapter = ListPenggunaAdapter(false)
                    view.rvListDialog1.adapter = adapter
                    adapter.setData(data.toMutableList())
                    // Picking a patient copies the user's details into the fields used by submit
                    // and fills the BPJS number. It clears statusBpjs so an earlier patient's
                    // check does not carry over. The result of vm.cekAppointment arrives through
                    // event4.
                    val d = adapter.clickEvent.subscribe {
                        editPenggunaAppointment.setText(it.nama)
                        idUser = it.id ?: "-"
                        noUser = it.noTelp ?: "0"
                        idKelurahan = it.idKelurahan ?: "0"
                        noBpjs = it.noBpjs ?: "0"
                        tanggalLahir = it.tanggalLahir ?: "0"
                        noRm = it.noRm ?: "0"
                        namaUser = it.nama ?: ""
                        editNoBpjs.setText(it.noBpjs ?: "-")
                        statusBpjs = ""
                        // For self-pay this only enables the button; the other payment methods
                        // compute it from the doctor and insurer state.
                        if(spinnerCaraBayar.selectedItem.toString() == "Bayar Sendiri"){
                            if(idDokter != "" && idUser != ""){
                                btnSend.isEnabled = true
                            }
                        }else{
                            btnSend.isEnabled = idDokter != "" && idAsuransi != ""
                        }
                        dialog.dismiss()
                        vm.cekAppointment(it.noRm ?: "")
                    }

                    // Each change to the search text re-filters the shown list.
                    val subs = RxTextView.textChanges(view.findViewById<EditText>(R.id.editCariDialogDefault1)).subscribe {
                        adapter.filter.filter(it)
                    }

                    view.btn_batal_dialog_default1.setOnClickListener {
                        dialog.dismiss()
                        subs.dispose()
                        d.dispose()
                    }
                }
            }
        })
        vm.dataAsuransi.observe(this, Observer { data ->
            if(data != null){
                editAsuransiAppointment.isEnabled = true
                editAsuransiAppointment.setOnClickListener {
                    // The BPJS number field becomes editable only after the insurer picker has
                    // been opened.
                    editNoBpjs.isEnabled = true
                    val dialogBuilder = AlertDialog.Builder(this)
                    val inflater = layoutInflater
                    val view = inflater.inflate(R.layout.dialog_pilih_default, null)
                    view.findViewById<TextView>(R.id.tvJudulDialogDefault).text = "Pilih Asuransi"
                    dialogBuilder.setView(view)
                    val dialog = dialogBuilder.create()
                    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
                    dialog.show()
                    initRecycler(view.rvListDialog)
                    val adapter = AsuransiAdapter()
                    view.rvListDialog.adapter = adapter
                    adapter.setData(data.toMutableList())
                    val d = adapter.clickEvent.subscribe {
                        editAsuransiAppointment.setText(it.nAMA)
                        // Throws if the picked insurer has no ID.
                        idAsuransi = it.iD!!
                        // A case-insensitive "bpjs" anywhere in the insurer name shows
                        // ReferralReminderDialog.
                        if(it.nAMA?.toLowerCase()?.contains("bpjs") == true){
                            dialogYesNo(false, ReferralReminderDialog)
                        }
                        if(idDokter != "" && idUser != ""){
                            btnSend.isEnabled = true
                        }
                        dialog.dismiss()
                    }

                    val subs = RxTextView.textChanges(view.editCariDialogDefault).subscribe {
                        adapter.filter.filter(it)
                    }

                    view.btn_batal_dialog_default.setOnClickListener {
                        dialog.dismiss()
                        d.dispose()
                        subs.dispose()
                    }
                }
            }
        })
        vm.dataDokter.observe(this, Observer { data ->
            if(data != null){
                // Enabled only when a doctor list arrives, which happens after a unit has been
                // picked.
                editDokterUnitAppointment.isEnabled = true
                editDokterUnitAppointment.setOnClickListener {
                    val dialogBuilder = AlertDialog.Builder(this)
                    val inflater = layoutInflater
                    val view = inflater.inflate(R.layout.dialog_pilih_default, null)
                    view.findViewById<TextView>(R.id.tvJudulDialogDefault).text = "Pilih Nama dokter"
                    dialogBuilder.setView(view)
                    val dialog = dialogBuilder.create()
                    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
                    dialog.show()
                    initRecycler(view.rvListDialog)
                    val adapter = DokterUnitAdapter()
                    view.rvListDialog.adapter = adapter
                    adapter.setData(data.toMutableList())
                    val d = adapter.clickEvent.subscribe {
                        editDokterUnitAppointment.setText(it.NAMADOKTER)
                        // Throws if the picked entry has no doctor ID.
                        idDokter = it.iDDOKTER!!
                        idJadwalDokter = it.iDJADWALDOKTER ?: "0"
                        // Picking a doctor resets the insurer text and BPJS number. For self-pay,
                        // submit is enabled only if a patient is already chosen.
                        if(spinnerCaraBayar.selectedItem.toString() == "Bayar Sendiri"){
                            if(idUser != ""){
                                editAsuransiAppointment.setText("Pilih Asuransi")
                                editAsuransiAppointment.isEnabled = false
                                editNoBpjs.setText("")
                                btnSend.isEnabled = true
                            }
                        }else{
                            editAsuransiAppointment.setText("Pilih Asuransi")
                            editAsuransiAppointment.isEnabled = true
                            editNoBpjs.setText("")
                            btnSend.isEnabled = idUser != "" && idAsuransi != ""
                        }
                        dialog.dismiss()
                    }

                    val subs = RxTextView.textChanges(view.editCariDialogDefault).subscribe {
                        adapter.filter.filter(it)
                    }

                    view.btn_batal_dialog_default.setOnClickListener {
                        dialog.dismiss()
                        subs.dispose()
                        d.dispose()
                    }
                }
            }
            })
        vm.data.observe(this, Observer { data ->
            if(data != null){
                // The unit field is enabled elsewhere, by opening the patient picker or by
                // fromJadwalDokter. This observer only installs the picker.
                editUnitAppointment.setOnClickListener {
                    val dialogBuilder = AlertDialog.Builder(this)
                    val inflater = layoutInflater
                    val view = inflater.inflate(R.layout.dialog_pilih_default, null)
                    dialogBuilder.setView(view)
                    val dialog = dialogBuilder.create()
                    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
                    dialog.show()
                    initRecycler(view.rvListDialog)
                    mAdapter = UnitAdapter()
                    view.rvListDialog.adapter = mAdapter
                    mAdapter.setData(data.toMutableList())
                    // Picking a unit disables the doctor field until the dataDokter observer
                    // re-enables it. It requests doctors for this unit and the date text shown
                    // now, and disables submit until a doctor is picked again.
                    val d = mAdapter.clickEvent.subscribe {
                        editDokterUnitAppointment.isEnabled = false
                        editDokterUnitAppointment.setText("Pilih Dokter Unit")
                        editUnitAppointment.setText(it.nama)
                        editIdUnitAppointment.setText(it.id)
                        dialog.dismiss()
                        val map = HashMap<String, String>()
                        map["id_unit"] = it.id!!
                        map["tanggal"] = editTglAppointment.text.toString()
                        vm.getDokterUnit(map)
                        idUnit = it.id
                        namaUnit = it.nama ?: ""
                        btnSend.isEnabled = false
                    }

                    val subs = RxTextView.textChanges(view.editCariDialogDefault).subscribe {
                        mAdapter.filter.filter(it)
                    }

                    view.btn_batal_dialog_default.setOnClickListener {
                        dialog.dismiss()
                        subs.dispose()
                        d.dispose()
                    }
                }
            }
        })
        // Closes the loading dialog when the user list load ends and shows LoadErrorDialog when a
        // failure carries a message.
        vmUser.eventUser.observe(this, Observer {
            if(it != null){
                if(!it.isLoading && pDialog != null){
                    if(pDialog?.isShowing!!){
                        pDialog?.dismiss()
                    }
                }
                if(it.isSuccess != null){
                    if(!it.isSuccess){
                        if(it.message != null){
                            dialogYesNo(true, LoadErrorDialog(this))
                        }
                    }
                }

            }
        })
        // Loading state for the doctor list request; a failure message is shown as a toast.
        vm.event3.observe(this, Observer{
            if(it != null) {
                if (it.isLoading) {
                    showLoading("Mengambil data Dokter Unit...")
                } else {
                    pDialog!!.dismiss()
                }

                if (it.isSuccess!!) {

                }

                if (it.message != null && !it.isSuccess) {
                    if (it.message == resources.getString(R.string.noInternet)) {
                        toast(resources.getString(R.string.noInternet))
                    } else {
                        toast(it.message)
                    }
                }
            }
        })
        // Loading state for the unit list request; handled the same way as the doctor list events.
        vm.event2.observe(this, Observer {
            if(it != null) {
                if (it.isLoading) {
                    showLoading("Mengambil data Unit...")
                } else {
                    pDialog!!.dismiss()
                }

                if (it.isSuccess!!) {

                }

                if (it.message != null && !it.isSuccess) {
                    if (it.message == resources.getString(R.string.noInternet)) {
                        toast(resources.getString(R.string.noInternet))
                    } else {
                        toast(it.message)
                    }
                }
            }
        })
        // Result of the appointment submit. A dialog appears only when the event carries both a
        // message and a success flag; SuccessDialog and WarningDialog each receive the event.
        vm.event.observe(this, Observer {
            if(it != null) {
                if (it.isLoading) {
                    showLoading("Mengirim Appointment...")
                } else {
                    pDialog?.dismiss()
                }
                if (it.message != null) {
                    if (it.isSuccess != null) {
                        if (it.isSuccess!!) {
                            dialogYesNo(false, SuccessDialog(it, this))
                        } else {
                            dialogYesNo(false, WarningDialog(it, this))
                        }
                    }
                }
            }
        })

        // Result of vm.cekAppointment. Success clears isDaftar. Failure sets it and shows the
        // server message, or daftarMessage when there is none.
        vm.event4.observe(this, Observer {
            if(it != null){
                if(it.isLoading){
                    showLoading("Mengambil data pengguna")
                }else{
                    pDialog?.dismiss()
                }
                if(it.isSuccess != null){
                    if(it.isSuccess!!){
                        isDaftar = false
                    }else{
                        isDaftar = true
                        dialogDaftar2kali(it.message ?: daftarMessage)
                    }
                }
            }
        })

        // A successful cancellation closes the screen; any message is also shown as a toast.
        vm.eventCancel.observe(this, Observer {
            if(it != null) {
                if(it.isLoading){
                    showLoading("Membatalkan Perjanjian...")
                }else{
                    pDialog?.dismiss()
                }
                if(it.isSuccess!!){
                    finish()
                }

                if(it.message != null){
                    if(it.message == resources.getString(R.string.noInternet)){
                        toast(resources.getString(R.string.noInternet))
                    }else{
                        toast(it.message)
                    }
                }
            }
        })

        // On success the event message becomes the status text. Any message is also shown as a
        // toast, so success messages appear twice.
        vmBpjs.eventBpjsList.observe(this, Observer {
            if(it != null) {
                if(!it.isLoading){
                    pDialog?.dismiss()
                }
                if(it.isSuccess!!){
                    txtStatus.text = "Status : ${it.message ?: "-"}"
                }
                if(it.message != null){
                    if(it.message == resources.getString(R.string.noInternet)){
                        toast(resources.getString(R.string.noInternet))
                    }else{
                        toast(it.message)
                    }
                }
            }
        })

        // A null list relabels the button, so the next press runs the check again.
        vmBpjs.dataBpjsList.observe(this, Observer {
            if(it != null){
                // Only the first element is read. The status must
                // match "AKTIF" exactly before registration is allowed.
                txtStatus.text = "Status : ${it[0].peserta?.statusPeserta?.keterangan ?: "-"}"
                if(it[0].peserta?.statusPeserta?.keterangan == "AKTIF"){
                    println("masuk sini")
                    btnSend.text = "Daftar"
                    println("masuk situ")
                    // Only records the active status; the user must press the button again to
                    // reach the confirm dialog.
                    statusBpjs = "AKTIF"
                }
            }else{
                btnSend.text = "Cek Asuransi"
            }
        })
    }

    /**
     * Keeps the month 1-based to match thisAMonth. A single-digit day is zero-padded, so 5 becomes
     * "05". The month number is passed to Tools.changeDateFormat to convert it from the "MM"
     * pattern to "MMM".
     */
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        thisAMonth = monthOfYear+1
        thisADay = dayOfMonth
        thisAYear = year
        val day = if(thisADay.toString().length == 1) "0$thisADay" else thisADay.toString()
        editTglAppointment.setText(
            "$day-${Tools.changeDateFormat(thisAMonth.toString(), "MM", "MMM")}-$year"
        )
    }

    /**
     * The default date is the last pick, and the minimum is the creation-time date.
     */
    private fun showDate(year: Int, monthOfYear: Int, dayOfMonth: Int, spinnerTheme: Int) {
        SpinnerDatePickerDialogBuilder()
            .context(this)
            .callback(this)
            .spinnerTheme(spinnerTheme)
            .defaultDate(year, monthOfYear, dayOfMonth)
            .minDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
            .build()
            .show()
    }

    /* jadwal dokter */

    private fun fromJadwalDokter(){
        // Prefills the unit, doctor and date from a JadwalDokterItem passed in the intent extras.
        // Submit stays disabled, because a patient still has to be picked before the button can be
        // enabled.
        if(intent.getBooleanExtra("fromJadwalDokter", false)){
            val jadwal = intent.getParcelableExtra<JadwalDokterItem>("fromJadwal")
            if(jadwal != null){
                editUnitAppointment.isEnabled = true
                editDokterUnitAppointment.isEnabled = true
                editIdUnitAppointment.setText(jadwal.idUnit)
                editUnitAppointment.setText(jadwal.poli)
                // The doctor field shows the doctor's name and the practice schedule, separated by
                // " / ".
                editDokterUnitAppointment.setText(jadwal.dokter+" / "+jadwal.jadwalPraktek)
                editTglAppointment.setText(jadwal.tanggalPraktik.toString())
                idDokter = jadwal.idDokter ?: ""
                idJadwalDokter = jadwal.idJadwal ?: ""
                btnSend.isEnabled = false
            }
        }
    }

    /**
     * Wraps the duplicate-registration message in DaftarDuaKaliDialog.
     */
    private fun dialogDaftar2kali(str : String){
        dialogYesNo(true, DaftarDuaKaliDialog(str))
    }
}
