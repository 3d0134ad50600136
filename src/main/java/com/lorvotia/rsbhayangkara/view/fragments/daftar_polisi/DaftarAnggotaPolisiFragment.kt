/*
 * Shows a dialog that looks up a police member's patient record by member number and birth date,
 * then offers to register that person as a new patient. The search button validates both fields
 * and sends them to PasienLamaViewModel.getPasienPolisi. Results come back through LiveData
 * observed in vmHandle. The first record found, if it has a phone number, is copied into a field
 * map and shown in a confirmation dialog whose yes button passes the map to
 * RegisterViewModel.registerBaru. The birth date field is filled only through a spinner date
 * picker that calls back into this fragment.
 */
package com.lorvotia.rsbhayangkara.view.fragments.daftar_polisi

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseDialogFragment
import com.lorvotia.rsbhayangkara.model.DataItemPolisi
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.fragments.pasien_lama.PasienLamaViewModel
import com.lorvotia.rsbhayangkara.view.fragments.register_pasien_baru.RegisterViewModel
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements OnDateSetListener so showDate can pass this fragment as the picker callback.
 */
class DaftarAnggotaPolisiFragment : BaseDialogFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Set to the first record of the latest lookup; the register loading message and the
     * confirmation text read it later.
     */
    internal var pasien: DataItemPolisi? = null
    private var date: Calendar = Calendar.getInstance()
    private var thisAYear = date.get(Calendar.YEAR)
    /**
     * Kept 1-based, unlike Calendar.MONTH, so January is 1; onDateSet keeps the same convention.
     */
    private var thisAMonth = date.get(Calendar.MONTH) + 1
    private var thisADay = date.get(Calendar.DAY_OF_MONTH)
    /**
     * vm handles the lookup and vmRegister the registration; both are observed in vmHandle.
     */
    private val vm by viewModel<PasienLamaViewModel>()
    val vmRegister by viewModel<RegisterViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_register_polisi, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getSession()
        vmHandle()
        view.findViewById<EditText>(R.id.editTanggalLahir).setOnClickListener {
            // Opens on 1 January 1970; month 0 is January because the picker uses 0-based months,
            // as onDateSet's +1 shows.
            showDate(1970, 0, 1, R.style.DatePickerSpinner)
        }

        view.findViewById<Button>(R.id.btnCariNomorAnggota).setOnClickListener {
            val li = listOf(view.findViewById<EditText>(R.id.editTanggalLahir), view.findViewById<EditText>(R.id.editNomorAnggota))
            // The request is sent only when FormValidation accepts both fields.
            if (FormValidation.validate(li)) {
                val map = HashMap<String, String>()
                map["nomor_anggota"] = view.findViewById<EditText>(R.id.editNomorAnggota).text.toString()
                map["tanggal_lahir"] = view.findViewById<EditText>(R.id.editTanggalLahir).text.toString()
                vm.getPasienPolisi(map)
            }
        }
    }

    private fun vmHandle() {
        vm.event2.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if (it != null) {
                // A false isLoading dismisses any open progress dialog, including one left from an
                // earlier state.
                if (it.isLoading) showLoading("Mencari data Polisi...") else pDialog?.dismiss()
                // Only an explicit false shows the toast; a null isSuccess is treated as no
                // outcome yet.
                if (it.isSuccess != null && !it.isSuccess) {
                    toast(it.message ?: "Data tidak ditemukan")
                }
            }
        })

        vmRegister.event.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if (it != null) {
                if (it.isLoading) {
                    showLoading("Mendaftarkan ${pasien?.NOTELP ?: ""}...")
                } else {
                    pDialog?.dismiss()
                }
                // Any non-null isSuccess closes this dialog, whether true or false; the message is
                // toasted separately.
                if (it.isSuccess != null) {
                    dismiss()
                }
                if (it.message != null) {
                    toast(it.message)
                }
            }
        })

        vm.dataPolisi.observe(viewLifecycleOwner, androidx.lifecycle.Observer { it1 ->
            if (it1 != null) {
                if (it1.size > 0) {
                    // Only the first element is used; further matches are ignored.
                    pasien = it1[0]
                    // Without a phone number no registration is offered, and the else branch
                    // explains why.
                    if (pasien?.NOTELP != null) {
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
                        // These two keys are added only when the value exists, so they are absent
                        // rather than empty strings.
                        if (pasien?.IDPENGGUNA != null) map["id_pengguna"] = pasien?.IDPENGGUNA.toString()
                        if (pasien?.NOBPJS != null) map["NO_BPJS"] = pasien?.NOBPJS.toString()
                        map["id_penduduk"] = pasien?.IDPENDUDUK ?: ""
                        map["id_pendidikan"] = pasien?.IDPENDIDIKANTERAKHIR ?: ""
                        map["id_suku"] = pasien?.IDSUKU ?: ""
                        map["id_keluarahan"] = pasien?.IDKELURAHAN ?: ""
                        map["id_pekerjaan"] = pasien?.IDPEKERJAAN ?: ""
                        map["nomor_anggota"] = pasien?.NOMORANGGOTA ?: ""
                        // The map is captured by the yes button handler, so registration sends
                        // exactly the fields built here.
                        dialogYesNo(true) { dialog, view ->
                            view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_success)
                            view.findViewById<TextView>(R.id.textJudulDialog).text = "Sukses!"
                            view.findViewById<TextView>(R.id.textIsiDialog).text = "Data ditemukan\nNomor ${pasien?.NOTELP ?: "¬"} atas nama ${pasien?.NAMA ?: "-"}"
                            view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                dialog.dismiss()
                                Log.i("autolog", "params: ${map.keys}")
                                vmRegister.registerBaru(map)
                            }
                            view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener { dialog.dismiss() }
                        }
                    } else {
                        toast("Nomor telepon tidak tersedia, silahkan konfirmasi ke rumah sakit")
                    }
                } else {
                    toast("Data pasien tidak tersedia")
                }
            }
        })
    }

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Converts the picker's 0-based month back to 1-based, e.g. 0 becomes 1.
        thisAMonth = monthOfYear + 1
        thisADay = dayOfMonth
        thisAYear = year
        // Pads single-digit days, e.g. 5 becomes "05", so the text reads like 05-<month>-1990,
        // with the month converted from the MM to the MMM pattern by Tools.changeDateFormat.
        val day = if (dayOfMonth.toString().length == 1) "0" + thisADay else thisADay.toString()
        // view!! throws if the callback arrives after the fragment's view is destroyed.
        this.view!!.findViewById<EditText>(R.id.editTanggalLahir).setText("$day-${Tools.changeDateFormat(thisAMonth.toString(), "MM", "MMM")}-$year")
    }

    /**
     * Builds the picker with the host activity as context and this fragment as its date-set
     * callback.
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
