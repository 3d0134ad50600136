/*
 * Runs the lookup and sign-up dialog for a returning patient. The user gives a medical record
 * number and a birth date, and PasienLamaViewModel.getPasien looks the patient up. If the first
 * record found has a phone number, a confirmation dialog offers to send that record's fields to
 * RegisterViewModel.registerBaru. A successful registration passes its message to the
 * activity-scoped LoginSharedViewModel.setPassword and closes this dialog. The observers in
 * vmHandle are attached in onViewCreated, before any button can start a lookup.
 */
package com.lorvotia.rsbhayangkara.view.fragments.pasien_lama

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseDialogFragment
import com.lorvotia.rsbhayangkara.model.response.pasien.PasienItem
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.activities.login.LoginSharedViewModel
import com.lorvotia.rsbhayangkara.view.fragments.daftar_polisi.DaftarAnggotaPolisiFragment
import com.lorvotia.rsbhayangkara.view.fragments.register_pasien_baru.RegisterPasienBaruFragment
import com.lorvotia.rsbhayangkara.view.fragments.register_pasien_baru.RegisterViewModel
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import kotlinx.android.synthetic.main.popup_register_pasien_lama.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar

class PasienLamaFragment : BaseDialogFragment(), DatePickerDialog.OnDateSetListener {
    /**
     * Captured when the fragment is constructed and overwritten by onDateSet.
     */
    private var date = Calendar.getInstance()
    private var thisAYear = date[Calendar.YEAR]
    /**
     * Stored 1-based because Calendar.MONTH is 0-based: March arrives as 2 and is kept as 3,
     * matching the "MM" pattern given to Tools.changeDateFormat.
     */
    private var thisAMonth = date[Calendar.MONTH] + 1
    private var thisADay = date[Calendar.DAY_OF_MONTH]

    private val vm by viewModel<PasienLamaViewModel>()
    /**
     * Scoped to this fragment by Koin, so its events reach only the observer in vmHandle.
     */
    internal val vmRegister by viewModel<RegisterViewModel>()
    /**
     * Activity-scoped, so the value given to setPassword stays readable after this dialog is
     * dismissed.
     */
    private val vmShared by activityViewModels<LoginSharedViewModel>()

    /**
     * Holds the first record of the latest lookup. The registration loading text and the
     * confirmation dialog both read it.
     */
    internal var pasien: PasienItem? = null
    private var views: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_register_pasien_lama, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views = view

        getSession()

        vmHandle()

        // Initial text uses today's day and month with the year fixed at 1970; the month number
        // goes through Tools.changeDateFormat from "MM" to "MMM".
        editTanggalLahir.setText("$thisADay-${Tools.changeDateFormat("$thisAMonth", "MM", "MMM")}-1970")
        editTanggalLahir.setOnClickListener {
            // The picker always opens on 1 January 1970, whatever the field shows; the month
            // argument is 0-based, as Calendar uses.
            showDate(1970, 0, 1, R.style.DatePickerSpinner)
        }

        btnPasienBaru.setOnClickListener {
            // The next dialog is shown on the parent manager before this one is dismissed, so it
            // does not depend on this fragment.
            RegisterPasienBaruFragment().show(parentFragmentManager, "RegBaruFragment")
            dismiss()
        }

        btnAnggotaPolisi.setOnClickListener {
            DaftarAnggotaPolisiFragment().show(parentFragmentManager, "RegPolisiFragment")
            dismiss()
        }

        btnCariNomorAnggota.setOnClickListener {
            validate()
        }

        // The keyboard's Done action runs the same check as the search button; returning false
        // lets the default editor handling continue.
        editNoRekamMedis.setOnEditorActionListener { textView, i, _ ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                validate()
            }

            false
        }
    }

    private fun validate() {

        val texts = listOf(editTanggalLahir, editNoRekamMedis)

        // A lookup is requested only when FormValidation accepts both fields.
        if (FormValidation.validate(texts)) {
            var map = HashMap<String, String>()
            map["norm"] = editNoRekamMedis.text.toString()
            // Sends the birth date as the field's displayed text, in the day-month-year form that
            // onDateSet writes.
            map["tgllahir"] = editTanggalLahir.text.toString()
            vm.getPasien(map)
        }
    }

    private fun vmHandle() {
        // While loading, the progress text names the phone number being registered. Success with a
        // message passes it on and closes the fragment, while success without a message leaves it
        // open. Failure with a message shows a warning dialog that has only a close button.
        vmRegister.event.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Mendaftarkan ${pasien?.NOTELP ?: ""}...")
                } else {
                    pDialog?.dismiss()
                }

                if (it.isSuccess != null) {
                    if (it.isSuccess) {
                        it.message?.let{
                            vmShared.setPassword(it)
                            dismiss()
                        }
                    } else {
                        if (it.message != null) {
                            dialogYesNo(false) { dialog, view ->
                                view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                                view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                                view.findViewById<TextView>(R.id.textIsiDialog).text = it.message
                                view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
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
        // A null list is ignored and an empty list gives a toast. Only element 0 is used, and
        // registration is offered only when it has NOTELP.
        vm.data.observe(viewLifecycleOwner, {
            if (it != null) {
                if (it.size > 0) {
                    pasien = it!![0]
                    if (pasien?.NOTELP != null) {
                        // Missing string fields become empty strings. id_pengguna and NO_BPJS are
                        // added only when non-null, and are turned into text.
                        val map = HashMap<String, String>()
                        map["nama"] = pasien?.NAMA ?: ""
                        map["no_telp"] = pasien?.NOTELP ?: ""
                        map["no_rm"] = pasien?.NORM ?: ""
                        map["no_ktp"] = pasien?.NOKTP ?: ""
                        map["sex"] = pasien?.SEX ?: ""
                        map["alamat_jalan"] = pasien?.ALAMATJALAN ?: ""
                        map["tanggal_lahir"] = pasien?.TANGGALLAHIR ?: ""
                        map["status_pernikahan"] = pasien?.STATUSPERNIKAHAN ?: ""
                        map["id_agama"] = pasien?.IDAGAMA ?: ""
                        if (pasien?.IDPENGGUNA != null) map["id_pengguna"] = "${pasien?.IDPENGGUNA}"
                        if (pasien?.NOBPJS != null) map["NO_BPJS"] = "${pasien?.NOBPJS}"
                        map["id_penduduk"] = pasien?.IDPENDUDUK ?: ""
                        map["id_pendidikan"] = pasien?.ID_PENDIDIKAN_TERAKHIR ?: ""
                        map["id_suku"] = pasien?.ID_SUKU ?: ""
                        map["id_kelurahan"] = pasien?.ID_KELURAHAN ?: ""
                        map["id_pekerjaan"] = pasien?.ID_PEKERJAAN ?: ""

                        dialogYesNo(true) { dialog, view ->
                            view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_success)
                            view.findViewById<TextView>(R.id.textJudulDialog).text = "Sukses!"
                            view.findViewById<TextView>(R.id.textIsiDialog).text = "Data ditemukan\nNomor ${pasien?.NOTELP ?: "\u00ac"} atas nama ${pasien?.NAMA ?: "-"}"
                            view.findViewById<Button>(R.id.btnYesDialog).apply {
                                setOnClickListener {
                                    dialog.dismiss()
                                    Log.i("autolog", "params: ${map.keys}")
                                    // Registration starts only when the user confirms; the map was
                                    // built before the dialog opened and is captured here.
                                    vmRegister.registerBaru(map)
                                }
                            }

                            view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                                dialog.dismiss()
                            }
                        }
                    } else {
                        toast("Nomor telepon tidak tersedia, silahkan konfirmasi ke rumah sakit")
                    }
                } else {
                    toast("Data pasien tidak tersedia")
                }
            }
        })
        // Only failures are handled here: a toast shows the server message or a default text.
        // Found records arrive through vm.data.
        vm.event.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Mencari data pasien...")
                } else {
                    pDialog?.dismiss()
                }

                if (it.isSuccess != null) {
                    if (!it.isSuccess) {
                        toast(it.message ?: "Data tidak ditemukan")
                    }
                }
            }
        })
    }

    /**
     * The picker reports a 0-based month, so it is stored plus one. The day is padded to two
     * digits, so 7 becomes "07".
     */
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        thisAMonth = monthOfYear + 1
        thisADay = dayOfMonth
        thisAYear = year

        val day = if (dayOfMonth.toString().length == 1) "0$thisADay" else "$thisADay"
        editTanggalLahir.setText("$day-${Tools.changeDateFormat("$thisAMonth", "MM", "MMM")}-$year")
    }

    /**
     * Uses this fragment as the callback, so the chosen date arrives in onDateSet. The date
     * arguments use the 0-based month.
     */
    fun showDate(year: Int, monthOfYear: Int, dayOfMonth: Int, spinnerTheme: Int) {
        SpinnerDatePickerDialogBuilder()
                .context(activity)
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .build()
                .show()
    }
}
