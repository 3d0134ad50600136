/*
 * Runs a registration form in which the user picks a patient status, an optional company, an
 * appointment date, a unit, a doctor and a patient, and builds a list of chosen examinations
 * before confirming. Lists arrive from four view models through LiveData observers registered in
 * vmHandle, and each observer wires its pick dialog only once its list exists. The chosen ids,
 * statusPasien and listAPSUp live in fields shared by all listeners, and the send button is
 * enabled only once both a doctor and a patient are chosen. Changing the status clears the
 * dependent fields, changing the date clears the doctor, and choosing a unit loads its doctors.
 * tujuanSwab opens a follow-up dialog that launches ScreeningCovidActivity through register, and
 * this activity finishes when that one returns RESULT_OK.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.aps.APSSendItem
import com.lorvotia.rsbhayangkara.model.response.aps.DataAPS
import com.lorvotia.rsbhayangkara.model.response.user.User
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.activities.appointment.AppointmentViewModel
import com.lorvotia.rsbhayangkara.view.activities.appointment.DokterUnitAdapter
import com.lorvotia.rsbhayangkara.view.activities.appointment.ListPenggunaAdapter
import com.lorvotia.rsbhayangkara.view.activities.appointment.UnitAdapter
import com.lorvotia.rsbhayangkara.view.activities.screening_covid.ScreeningCovidActivity
import com.lorvotia.rsbhayangkara.view.activities.screening_covid.ScreeningCovidViewModel
import com.lorvotia.rsbhayangkara.view.view_model.ListPenggunaViewModel
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_aps.*
import kotlinx.android.synthetic.main.dialog_pilih_default.view.*
import kotlinx.android.synthetic.main.dialog_pilih_pasien.view.*
import kotlinx.android.synthetic.main.dialog_tujuan_swab.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar
import java.util.HashMap

class APSActivity : BaseActivity() {

    /**
     * Assigned in onCreate, because the Activity Result API requires launchers to be registered
     * before the activity reaches STARTED.
     */
    lateinit var register: ActivityResultLauncher<Intent>

    /**
     * Lower-cased label of the status spinner, or null while its prompt at position 0 is selected;
     * the send button refuses to continue while it is null.
     */
    var statusPasien: String? = null
    /**
     * Set by the vmA.event4 observer: true after a failed appointment check, false after a
     * successful one. While true, pressing send shows the duplicate-registration dialog instead of
     * validating.
     */
    private var isDaftar = false

    /**
     * Recomputed from listAPSUp on every valid send attempt and passed on as the "totalBayar"
     * extra.
     */
    var totalBayar: Int = 0

    /**
     * One Calendar shared by the appointment picker and both swab pickers. Each picker resets
     * year, month and day before opening, so it acts as both the default and the minimum date;
     * hour and minute are never reset and keep the last picked time.
     */
    private var date: Calendar = Calendar.getInstance()

    /**
     * Captured once, when the activity is constructed; all pickers measure "today" against these
     * values, not the current clock.
     */
    private var thisAYear = date.get(Calendar.YEAR)
    private var thisAMonth = date.get(Calendar.MONTH)
    private var thisADay = date.get(Calendar.DAY_OF_MONTH)
    /**
     * Starts equal to thisADay. The first time a picker opens with status position 5, it is set to
     * the day after the Calendar's current day, so the equality check adds that day only once.
     * Example: on 31 January, adding a day gives 1 February and thisADay2 becomes 1. Later
     * openings reset the month to January and set day 1, then the thisADay2 < thisADay check moves
     * the date forward to 1 February.
     */
    private var thisADay2 = date.get(Calendar.DAY_OF_MONTH)

    /**
     * Subscription to removal clicks in tarifAdapter; disposed in onDestroy, so onCreate must have
     * run first.
     */
    private lateinit var click: Disposable

    /**
     * Selections filled by the pick dialogs; an empty string means nothing has been chosen yet,
     * and the send-button checks rely on that for idDokter and idUser.
     */
    var idDokter = ""
    var idJadwalDokter = ""
    var idUnit = ""
    private var namaUnit = ""
    var idUser = ""
    var namaUser = ""
    private var noUser = ""
    var tanggalLahir = ""
    var noRM = ""
    private var idPenduduk = ""

    /**
     * Spinner labels with the prompt at index 0, so spinner position p always maps to listTarif[p
     * - 1].
     */
    private var namaTarif = mutableListOf<String?>()
    private var listTarif = listOf<DataAPS>()
    /**
     * Examinations the user added; the same examination can be added more than once, and each row
     * is removed by its adapter position.
     */
    val listAPSUp = mutableListOf<APSSendItem>()

    /**
     * Replaced by a new adapter every time the unit dialog opens.
     */
    private var mAdapter = UnitAdapter()
    private var tarifAdapter = TarifAdapter()

    internal val vm: APSViewModel by viewModel()
    internal val vmUser: ListPenggunaViewModel by viewModel()
    private val vmA: AppointmentViewModel by viewModel()
    private val vmScr: ScreeningCovidViewModel by viewModel()

    /**
     * Parsed from the session JSON in onCreate.
     */
    lateinit var dataUser: User

    /**
     * Shown when send is pressed while isDaftar is true, and when the appointment check fails
     * without a message.
     */
    private var daftarMessage =
        "Maaf, Anda telah melakukan Pendaftaran online sebelumnya, Anda tidak bisa " +
                "melakukan dua kali pendaftaran yang sama, silakan menunggu registrasi dari petugas."

    var isCovid = false

    /**
     * Shows the form, starts the tariff, patient and unit loads, and wires the field listeners.
     * vmHandle runs after the loads are started; LiveData hands an observer the latest value when
     * it subscribes, so results that arrive earlier are not lost.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aps)
        setToolbar("Pendaftaran APS")
        getSession()

        initRecycler(recyclerAPS)
        recyclerAPS.adapter = tarifAdapter

        // A RESULT_OK from the launched activity closes this form too; any other result leaves it
        // open.
        register = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    finish()
                }
            })

        dataUser = Gson().fromJson(sessionPref.session(), User::class.java)

        val map = HashMap<String, String>()
        // The session must hold a user id, otherwise the non-null assertion throws when the
        // activity is created.
        map["id"] = sessionPref.idUser()!!
        vm.getDataAPS_2()
        vmUser.getData(map)
        vm.getUnit()

        // Every tap fetches the companies again. Old observers are removed first, so earlier taps
        // do not keep filling stale adapters. The dialog opens right away and is filled when the
        // data arrives.
        editPerusahaanAPS.setOnClickListener {
            val perusahaanAdapter = PerusahaanAdapter()
            vm.getPerusahaan()
            vm.dataPerusahaan.removeObservers(this)
            vm.dataPerusahaan.observe(this, Observer { data ->
                if (data != null) {
                    if (data.isNotEmpty()) {
                        perusahaanAdapter.setData(data.toMutableList())
                    }
                }
            })
            dialogList("Pilih Perusahaan", PerusahaanPickerDialog(perusahaanAdapter, this))
        }

        // A date must be chosen before the unit field is enabled, because the doctor lookup needs
        // both the unit and the date.
        editTglAppointmentAPS.setOnClickListener {
            editUnitAppointmentAPS.isEnabled = true
            datePickTglAppointment()
        }

        // Android calls this once with position 0 when the spinner is set up. Because statusPasien
        // is still null then, the "Pilih Status Pasien" toast appears only when the user moves
        // back to the prompt from a real status.
        spinnerStatusPasien.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                statusPasien = if (position == 0) {
                    if (statusPasien != null) {
                        toast("Pilih Status Pasien")
                    }
                    null
                } else {
                    spinnerStatusPasien.selectedItem.toString().lowercase()
                }

                // Only status position 3 shows the company section; every other position hides it.
                when (position) {
                    3 -> linearPerusahaanAPS.visibility = View.VISIBLE
                    5 -> linearPerusahaanAPS.visibility = View.GONE
                    else -> linearPerusahaanAPS.visibility = View.GONE
                }

                // Every status change clears the company, date, unit and doctor and disables the
                // unit and doctor fields. The date picker's earliest day depends on the status
                // (position 5 starts tomorrow), so an earlier choice may no longer be valid.
                editPerusahaanAPS.text.clear()
                editTglAppointmentAPS.text.clear()
                editUnitAppointmentAPS.isEnabled = false
                editUnitAppointmentAPS.text.clear()
                editDokterUnitAppointmentAPS.text.clear()
                editDokterUnitAppointmentAPS.isEnabled = false


            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        // Checks run in a fixed order, and the first failure stops with a toast:
        // duplicate-registration flag, date, then the company fields if that section is visible,
        // then at least one examination, then a non-null status. Only then is the confirmation
        // dialog scheduled.
        btnSendAPS.setOnClickListener {
            if (isDaftar) {
                dialogDaftar2kali(daftarMessage)
            } else {
                if (editTglAppointmentAPS.text.isEmpty()) {
                    toast("Tanggal belum dipilih")
                    scrollAPS.scrollTo(0, 0)
                } else {
                    if (linearPerusahaanAPS.visibility == View.VISIBLE) {
                        if (editPerusahaanAPS.text.isEmpty()) {
                            toast("Perushaan belum dipilih")
                            scrollAPS.scrollTo(0, 0)
                        } else {

                            // The company-name field is required only while it is visible;
                            // returning here skips the later checks.
                            if (editNamaPTAPS.visibility == View.VISIBLE && editNamaPTAPS.text.isEmpty()) {
                                toast("Nama Perusahaan harus diisi")
                                scrollAPS.scrollTo(0, 0)
                                return@setOnClickListener
                            }

                            if (editNoPegawaiAPS.text.isEmpty()) {
                                toast("Nomor Pegawai harus diisi")
                                scrollAPS.scrollTo(0, 0)
                            } else {
                                if (listAPSUp.isEmpty()) {
                                    toast("Pemeriksaan Tidak boleh kosong")
                                } else {
                                    // Null totals are skipped. Example: items with totals 150000
                                    // and 50000 give totalBayar 200000.
                                    totalBayar = 0
                                    listAPSUp.forEach { items ->
                                        items.total?.let { total ->
                                            totalBayar += total.toInt()
                                        }
                                    }

                                    when (statusPasien) {
                                        null -> {
                                            toast("Pilih Status Pasien terlebih dahulu")
                                        }
                                        else -> {
                                            postDialog()
                                        }
                                    }

                                }
                            }
                        }
                    } else {
                        if (listAPSUp.isEmpty()) {
                            toast("Pemeriksaan Tidak boleh kosong")
                        } else {
                            totalBayar = 0
                            listAPSUp.forEach { items ->
                                items.total?.let { total ->
                                    totalBayar += total.toInt()
                                }
                            }

                            when (statusPasien) {
                                null -> {
                                    toast("Pilih Status Pasien terlebih dahulu")
                                }
                                else -> {
                                    postDialog()
                                }
                            }

                        }
                    }
                }
            }

        }

        // Position 0 is the prompt and is ignored. Any other position p appends listTarif[p - 1]
        // as one item; for example, position 2 adds listTarif[1].
        spinnerTarifAPS.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> {
                    }
                    else -> {
                        if (textTarifAPS.visibility == View.GONE) {
                            textTarifAPS.visibility = View.VISIBLE
                        }

                        // Quantity is fixed at "1", and the tariff total is used for both price
                        // fields. idDokter is read at the moment of adding, so items added before
                        // a doctor is chosen carry an empty id.
                        listAPSUp.add(
                            APSSendItem(
                                listTarif[position - 1].layanan,
                                listTarif[position - 1].idIndukTarif,
                                listTarif[position - 1].total,
                                "1",
                                listTarif[position - 1].total,
                                idDokter,
                                idDokter,
                                idDokter,
                                null
                            )
                        )

                        // Resetting to the prompt lets the same examination be picked again. The
                        // callback this triggers has position 0 and does nothing.
                        spinnerTarifAPS.setSelection(0)
                        tarifAdapter.setData(listAPSUp)

                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

        vmHandle()

        // tarifAdapter.getPosition() supplies the index of the clicked row, and the list is
        // re-sent to the adapter after removal.
        click = tarifAdapter.clickEvent.subscribe {
            listAPSUp.removeAt(tarifAdapter.getPosition())
            tarifAdapter.setData(listAPSUp)
        }

    }

    /**
     * Registers every LiveData observer for the activity. Each list observer rebinds its field's
     * click listener, so the dialog always shows the most recent list. Each status observer
     * dismisses any open loading dialog before possibly showing a new one, so loading dialogs do
     * not stack.
     */
    private fun vmHandle() {
        vm.dataUnit.observe(this, Observer { listUnit ->
            if (listUnit != null) {

                // Opens a searchable unit list; typing in the search box filters the adapter
                // through RxTextView.
                editUnitAppointmentAPS.setOnClickListener { v ->
                    val builder = AlertDialog.Builder(this)
                    val itemView = layoutInflater.inflate(R.layout.dialog_pilih_default, null)
                    builder.setView(itemView)
                    val dialog = builder.create()
                    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
                    dialog.show()
                    initRecycler(itemView.rvListDialog)
                    mAdapter = UnitAdapter()
                    itemView.rvListDialog.adapter = mAdapter
                    mAdapter.setData(listUnit.toMutableList())
                    // Choosing a unit stores its id and name, then loads that unit's doctors for
                    // the date in editTglAppointmentAPS. Send stays disabled until a doctor is
                    // picked again. The unit id must be non-null for the request map.
                    val click = mAdapter.clickEvent.subscribe {
                        editUnitAppointmentAPS.setText(it?.nama)
                        idUnit = it?.id ?: ""
                        namaUnit = it?.nama ?: ""

                        dialog.dismiss()

                        val map = HashMap<String, String>()
                        map["id_unit"] = it?.id!!
                        map["tanggal"] = editTglAppointmentAPS.text.toString()
                        vm.getDokterUnit(map)

                        btnSendAPS.isEnabled = false
                    }

                    // Both subscriptions are disposed when the cancel button is pressed.
                    val cariJenis = RxTextView.textChanges(itemView.editCariDialogDefault)
                        .subscribe { mAdapter.filter.filter(it) }
                    itemView.findViewById<Button>(R.id.btn_batal_dialog_default)
                        .setOnClickListener {
                            dialog.dismiss()
                            click.dispose()
                            cariJenis.dispose()
                        }
                }
            }
        })

        // Receiving a doctor list enables the doctor field; a failed load in event4 disables it
        // again.
        vm.dataDokter.observe(this, Observer { listDokter ->
            if (listDokter != null) {

                editDokterUnitAppointmentAPS.isEnabled = true

                editDokterUnitAppointmentAPS.setOnClickListener {
                    val builder = AlertDialog.Builder(this)
                    val itemView = layoutInflater.inflate(R.layout.dialog_pilih_default, null)

                    itemView.tvJudulDialogDefault.text = "Pilih Nama dokter"
                    builder.setView(itemView)
                    val dialog = builder.create()
                    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
                    dialog.show()
                    initRecycler(itemView.rvListDialog)
                    val dokterAdapter = DokterUnitAdapter()
                    itemView.rvListDialog.adapter = dokterAdapter
                    dokterAdapter.setData(listDokter)

                    val click = dokterAdapter.clickEvent.subscribe {
                        editDokterUnitAppointmentAPS.setText(it?.NAMADOKTER)
                        // The doctor id must be non-null. A missing schedule id becomes "0", and
                        // send is enabled only if a patient is already chosen.
                        idDokter = it?.iDDOKTER!!
                        idJadwalDokter = it.iDJADWALDOKTER ?: "0"
                        if (idUser != "") {
                            btnSendAPS.isEnabled = true
                        }
                        dialog.dismiss()
                    }

                    val cariJenis = RxTextView.textChanges(itemView.editCariDialogDefault)
                        .subscribe { dokterAdapter.filter.filter(it) }
                    itemView.findViewById<Button>(R.id.btn_batal_dialog_default)
                        .setOnClickListener {
                            dialog.dismiss()
                            click.dispose()
                            cariJenis.dispose()
                        }
                }
            }
        })

        // Patient list for the session user; the picker uses ListPenggunaAdapter with false as its
        // argument.
        vmUser.dataUser.observe(this, Observer { listUser ->
            if (listUser != null) {
                editPenggunaAppointmentAPS.isEnabled = true

                editPenggunaAppointmentAPS.setOnClickListener {
                    val builder = AlertDialog.Builder(this)
                    val itemView =
                        layoutInflater.inflate(R.layout.dialog_pilih_pasien, null)
                    itemView.tvJudulDialogDefault1.text = "Pilih Nama Pengguna"
                    builder.setView(itemView)
                    val dialog = builder.create()
                    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
                    dialog.show()
                    initRecycler(itemView.rvListDialog1)
                    val pengunaAdapter = ListPenggunaAdapter(false)
                    itemView.rvListDialog1.adapter = pengunaAdapter
                    pengunaAdapter.setData(listUser.toMutableList())
                    val click = pengunaAdapter.clickEvent.subscribe {
                        editPenggunaAppointmentAPS.setText(it.nama)
                        // Missing patient fields fall back to "-" or "0", and a missing name falls
                        // back to an empty string.
                        idUser = it?.id ?: "-"
                        noUser = it.noTelp ?: "0"
                        idPenduduk = it.idPenduduk ?: "0"
                        tanggalLahir = it.tanggalLahir ?: "0"
                        noRM = it.noRm ?: "0"
                        namaUser = it.nama ?: ""

                        if (idDokter != "" && idUser != "") {
                            btnSendAPS.isEnabled = true
                        }

                        dialog.dismiss()

                        // After the choice, the patient's medical-record number is checked for an
                        // existing appointment; the answer comes back through vmA.event4 and sets
                        // isDaftar.
                        vmA.cekAppointment(it.noRm ?: "")
                    }

                    val cariJenis = RxTextView.textChanges(itemView.editCariDialogDefault1)
                        .subscribe { pengunaAdapter.filter.filter(it) }
                    itemView.findViewById<Button>(R.id.btn_batal_dialog_default1)
                        .setOnClickListener {
                            dialog.dismiss()
                            click.dispose()
                            cariJenis.dispose()
                        }
                }
            }
        })
        // When loading stops, the dialog is dismissed. A failure that carries a message shows a
        // dialog handled by UserDataErrorHandler.
        vmUser.eventUser.observe(this, Observer {
            if (it != null) {
                if (!it.isLoading && pDialog != null) {
                    if (pDialog?.isShowing == true) {
                        pDialog?.dismiss()
                    }
                }

                if (it.isSuccess != null && !it.isSuccess) {
                    if (it.message != null) {
                        dialogYesNo(false, UserDataErrorHandler(this))
                    }
                }
            }
        })
        // An empty or null tariff list leaves the current spinner unchanged. Otherwise the labels
        // are rebuilt with the prompt at index 0, so they line up with listTarif[position - 1].
        vm.dataAPS.observe(this, Observer {
            if (it != null) {
                if (it.isNotEmpty()) {
                    listTarif = it.toMutableList()
                    namaTarif.clear()
                    namaTarif.add("Pilih Pemeriksaan")
                    it.forEach { items ->
                        namaTarif.add(items.layanan)
                    }
                    val adapter = ArrayAdapter(
                        this, android.R.layout.simple_spinner_dropdown_item, namaTarif
                    )

                    spinnerTarifAPS.adapter = adapter
                }
            }
        })
        // Loading state for the company request.
        vm.event6.observe(this, Observer {
            if (pDialog != null) {
                if (pDialog?.isShowing == true) {
                    pDialog?.dismiss()
                }
            }
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Mengambil data Perusahaan...")
                } else {
                    pDialog?.dismiss()
                }
                if (it.isSuccess != null && !it.isSuccess) {
                    if (it.message != null) {
                        toast(it.message)
                    }
                }
            }
        })
        // Loading state for the tariff request. isSuccess must be non-null here, or the assertion
        // throws. A finished, failed load shows a dialog handled by TariffErrorHandler, plus a
        // toast when a message is present.
        vm.event5.observe(this, Observer {
            if (pDialog != null) {
                if (pDialog?.isShowing == true) {
                    pDialog?.dismiss()
                }
            }
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Mengambil data APS...")
                } else {
                    pDialog?.dismiss()
                }
                if (!it.isSuccess!! && !it.isLoading) {
                    dialogYesNo(false, TariffErrorHandler(this))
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
        // Loading state for the doctor request; a failure with a message also disables the doctor
        // field.
        vm.event4.observe(this, Observer {
            if (pDialog != null) {
                if (pDialog?.isShowing == true) {
                    pDialog?.dismiss()
                }
            }
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Mengambil data Dokter Unit...")
                } else {
                    pDialog?.dismiss()
                }
                if (it.isSuccess != null && !it.isSuccess) {
                    if (it.message != null) {
                        toast(it.message)
                        editDokterUnitAppointmentAPS.isEnabled = false
                    }
                }
            }
        })
        // Loading state for the unit request.
        vm.event2.observe(this, Observer {
            if (pDialog != null) {
                if (pDialog?.isShowing == true) {
                    pDialog?.dismiss()
                }
            }
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Mengambil data Unit...")
                } else {
                    pDialog?.dismiss()
                }
                // isSuccess is required to be set here
                it.isSuccess!!
                if (it.message != null && !it.isSuccess) {
                    if (it.message == resources.getString(R.string.noInternet)) {
                        toast(resources.getString(R.string.noInternet))
                    } else {
                        toast(it.message)
                    }
                }
            }
        })
        // Result of the appointment check started when a patient is chosen. Success clears
        // isDaftar; failure sets it and shows the server message, or daftarMessage if there is
        // none.
        vmA.event4.observe(this, Observer {
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Mengambil data pengguna")
                } else {
                    pDialog?.dismiss()
                }
                if (it.isSuccess != null) {
                    if (it.isSuccess) {
                        isDaftar = false
                    } else {
                        isDaftar = true
                        dialogDaftar2kali(it.message ?: daftarMessage)
                    }
                }
            }
        })
        // Loading state for the examination-purpose list used by tujuanSwab.
        vmScr.event4.observe(this, Observer {
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Mengambil data")
                } else {
                    pDialog?.dismiss()
                }
                if (it.isSuccess != null && !it.isSuccess)
                    toast("Data tujuan pemeriksaan gagal diambil")
            }
        })
    }

    /**
     * Requests the purpose list and shows a dialog with a purpose spinner, date and time pickers,
     * and a continue button. Its observer fills the spinner with a prompt at index 0 once the list
     * arrives. A new dataTujuan observer is added on each call, bound to that call's dialog view.
     */
    internal fun tujuanSwab() {
        vmScr.getTujuan()
        val builder = AlertDialog.Builder(this)
        val itemView = layoutInflater.inflate(R.layout.dialog_tujuan_swab, null)
        builder.setView(itemView)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
        dialog.show()

        itemView.spinnerTujuanSwab.onItemSelectedListener =
            APSActivityTujuanSwabListener(itemView, this)

        itemView.editTglTujuanSwab.setOnClickListener {
            val dateSetListener =
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    date[Calendar.YEAR] = year
                    date[Calendar.MONTH] = month
                    date[Calendar.DAY_OF_MONTH] = dayOfMonth

                    itemView.editTglTujuanSwab.setText(Tools.dateFormat2(date.time))
                }

            // Same default rule as the appointment picker: status position 5 starts from the next
            // day (see thisADay2), and any other status starts from today.
            date.set(Calendar.YEAR, thisAYear)
            date.set(Calendar.MONTH, thisAMonth)

            when (spinnerStatusPasien.selectedItemPosition) {
                5 -> {
                    if (thisADay2 == thisADay) {
                        date.add(Calendar.DAY_OF_MONTH, 1)
                        thisADay2 = date.get(Calendar.DAY_OF_MONTH)
                    }
                    date.set(Calendar.DAY_OF_MONTH, thisADay2)
                    if (thisADay2 < thisADay && date[Calendar.MONTH] == thisAMonth) {
                        date.add(Calendar.MONTH, 1)
                    }
                }
                else -> {
                    date.set(Calendar.DAY_OF_MONTH, thisADay)
                }
            }

            val datepick = DatePickerDialog(
                this, dateSetListener,
                date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH]
            )
            // The default day is also the minimum, so no earlier day can be picked.
            datepick.datePicker.minDate = date.timeInMillis

            datepick.show()
        }

        // Time picker in 24-hour mode. It resets the day the same way but has no month correction,
        // and it opens at the hour and minute last stored in date.
        itemView.editJamTujuanSwab.setOnClickListener {
            val dateSetListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                date[Calendar.HOUR_OF_DAY] = hour
                date[Calendar.MINUTE] = minute

                itemView.editJamTujuanSwab.setText(Tools.dateFormatClock2(date.time))
            }

            date.set(Calendar.YEAR, thisAYear)
            date.set(Calendar.MONTH, thisAMonth)

            when (spinnerStatusPasien.selectedItemPosition) {
                5 -> {
                    if (thisADay2 == thisADay) {
                        date.add(Calendar.DAY_OF_MONTH, 1)
                        thisADay2 = date.get(Calendar.DAY_OF_MONTH)
                    }
                    date.set(Calendar.DAY_OF_MONTH, thisADay2)
                }
                else -> {
                    date.set(Calendar.DAY_OF_MONTH, thisADay)
                }
            }
            TimePickerDialog(
                this, dateSetListener, date[Calendar.HOUR_OF_DAY], date[Calendar.MINUTE], true
            ).show()
        }

        // Purpose position 1 needs both a date and a time and sends them joined by a space as
        // "keterangan". Position 5 needs free text and sends that. Any other position sends an
        // empty "keterangan". Every path closes the dialog and launches ScreeningCovidActivity
        // through register.
        itemView.btnToScrSwab.setOnClickListener {
            val dataSpinner = itemView.spinnerTujuanSwab.selectedItem.toString()
            when (itemView.spinnerTujuanSwab.selectedItemPosition) {
                1 -> {
                    if (itemView.editTglTujuanSwab.text.isEmpty()) {
                        toast("Tanggal harus dipilih")
                    } else {
                        if (itemView.editJamTujuanSwab.text.isEmpty()) {
                            toast("Jam harus dipilih")
                        } else {
                            dialog.dismiss()
                            val intent = Intent(this, ScreeningCovidActivity::class.java)
                            intent.putExtra("totalBayar", totalBayar)
                            intent.putExtra("statusPasien", statusPasien)
                            intent.putExtra("tujuanPemeriksaan", dataSpinner)
                            intent.putExtra(
                                "keterangan",
                                "${itemView.editTglTujuanSwab.text} ${itemView.editJamTujuanSwab.text}"
                            )
                            register.launch(intent)
                        }
                    }
                }
                5 -> {
                    if (itemView.editTujuanLainnya.text.isEmpty()) {
                        toast("Tujuan harus diisi")
                    } else {
                        dialog.dismiss()
                        val intent = Intent(this, ScreeningCovidActivity::class.java)
                        intent.putExtra("totalBayar", totalBayar)
                        intent.putExtra("statusPasien", statusPasien)
                        intent.putExtra("tujuanPemeriksaan", dataSpinner)
                        intent.putExtra("keterangan", itemView.editTujuanLainnya.text.toString())
                        register.launch(intent)
                    }
                }
                else -> {
                    dialog.dismiss()
                    val intent = Intent(this, ScreeningCovidActivity::class.java)
                    intent.putExtra("totalBayar", totalBayar)
                    intent.putExtra("statusPasien", statusPasien)
                    intent.putExtra("tujuanPemeriksaan", dataSpinner)
                    intent.putExtra("keterangan", "")
                    register.launch(intent)
                }
            }
        }
        vmScr.dataTujuan.observe(this, Observer { listTujuan ->
            if (listTujuan != null) {
                val stringList: MutableList<Any?> = ArrayList()
                stringList.add("Pilih Tujuan Pemeriksaan")
                for (item in listTujuan) {
                    stringList.add(item)
                }
                val adapter =
                    ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, stringList)
                itemView.spinnerTujuanSwab.adapter = adapter
            }
        })

    }

    /**
     * Shows the booking confirmation 500 ms after the send checks pass, posted to the main looper.
     */
    private fun postDialog() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            dialogYesNo(true, BookingConfirmDialog(this))
        }, 500)
    }

    /**
     * A picked date clears the doctor and disables send. If a unit is already chosen, doctors are
     * fetched again for that unit and the new date. The default and minimum date follow the status
     * rule: position 5 means the next day, and anything else means today.
     */
    private fun datePickTglAppointment() {
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            date[Calendar.YEAR] = year
            date[Calendar.MONTH] = month
            date[Calendar.DAY_OF_MONTH] = dayOfMonth

            editTglAppointmentAPS.setText(Tools.dateFormat(date.time))

            idDokter = ""
            editDokterUnitAppointmentAPS.text.clear()
            btnSendAPS.isEnabled = false

            if (editUnitAppointmentAPS.text.isNotEmpty()) {

                val map = HashMap<String, String>()
                map["id_unit"] = idUnit
                map["tanggal"] = editTglAppointmentAPS.text.toString()
                editDokterUnitAppointmentAPS.isEnabled = true
                vm.getDokterUnit(map)
            }
        }

        date.set(Calendar.YEAR, thisAYear)
        date.set(Calendar.MONTH, thisAMonth)

        when (spinnerStatusPasien.selectedItemPosition) {
            5 -> {
                if (thisADay2 == thisADay) {
                    date.add(Calendar.DAY_OF_MONTH, 1)
                    thisADay2 = date.get(Calendar.DAY_OF_MONTH)
                }
                date.set(Calendar.DAY_OF_MONTH, thisADay2)
                if (thisADay2 < thisADay && date[Calendar.MONTH] == thisAMonth) {
                    date.add(Calendar.MONTH, 1)
                }
            }
            else -> {
                date.set(Calendar.DAY_OF_MONTH, thisADay)
            }
        }

        val datepick = DatePickerDialog(
            this, dateSetListener,
            date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH]
        )
        datepick.datePicker.minDate = date.timeInMillis

        datepick.show()
    }

    /**
     * Shown when the patient already has an online registration; RegisteredTwiceDialog receives
     * the message to show.
     */
    private fun dialogDaftar2kali(message: String) {
        dialogYesNo(true, RegisteredTwiceDialog(message))
    }

    override fun onDestroy() {
        super.onDestroy()
        click.dispose()
    }
}
