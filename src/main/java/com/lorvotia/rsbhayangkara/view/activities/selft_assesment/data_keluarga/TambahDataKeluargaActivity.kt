/*
 * Adds a family member record, reusing the edit-family layout with btnTambah hidden. Religion and
 * family-position pickers read lists cached as JSON in the session, a spinner date picker fills
 * the birth date, and the save button sends a string map to DataKeluargaViewModel.insertData. The
 * view model's event4 stream then drives the loading dialog and messages, and closes the screen on
 * success. idAgama and idPosisi are shared between the pickers and the save handler, and vmHandle
 * runs in onCreate so the observer exists before any save.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.data_keluarga

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.ResponseAgama
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.ResponsePosisiKeluarga
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.adapter.AgamaAdapter
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.adapter.PosisiAdapter
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.DataKeluargaViewModel
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_ubah_data_keluarga.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class TambahDataKeluargaActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {
	private val vm:DataKeluargaViewModel by viewModel()

	/**
	 * Ids chosen in the pickers; an empty string means nothing is chosen yet and blocks saving. A
	 * chosen item with a null id is stored as "0".
	 */
	var idAgama = ""
	var idPosisi = ""
	private var date: Calendar = Calendar.getInstance()
	/**
	 * Until a date is picked, the picker opens at 1970 with today's month and day.
	 */
	private var thisAYear: Int = 1970
	private var thisAMonth: Int = date.get(Calendar.MONTH) //0-11
	private var thisADay: Int = date.get(Calendar.DAY_OF_MONTH)
	private var simpleDateFormat = SimpleDateFormat("dd MM yyyy", Locale.US)

	@SuppressLint("SetTextI18n", "SimpleDateFormat")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_ubah_data_keluarga)
		setToolbar("Tambah Data Keluarga")

		findViewById<TextView>(R.id.btnTambah).visibility = View.GONE

		getSession()

		vmHandle()

		// Turns the zero-based Calendar month into 1-12 to match what onDateSet stores; showDate
		// below subtracts one again.
		thisAMonth++

		edtTanggalLhair.setOnClickListener {
			showDate(thisAYear, thisAMonth -1, thisADay, R.style.DatePickerSpinner)
		}

		edtAgama.setOnClickListener {
			// The !! throws if the cached JSON has no data list.
			val data = Gson().fromJson(sessionPref.agamaSelf(), ResponseAgama::class.java).data!!
			dialogList("Pilih Agama") { view, alertDialog ->
				val setAdapter = AgamaAdapter()
				view.findViewById<RecyclerView>(R.id.rvListDialog).adapter = setAdapter
				setAdapter.setData(data.toMutableList())
				// Choosing an item stores its id, shows its name and closes the dialog.
				val agama = setAdapter.clickEvent.subscribe {
					idAgama = it.id ?: "0"
					edtAgama.setText(it.agama)
					alertDialog.dismiss()
				}

				val search = RxTextView.textChanges(view.findViewById<EditText>(R.id.editCariDialogDefault)).subscribe {
					setAdapter.filter.filter(it)
				}

				view.findViewById<View>(R.id.btn_batal_dialog_default).setOnClickListener {
					alertDialog.dismiss()
					agama.dispose()
					search.dispose()
				}

				// The search field is hidden, so the list is shown unfiltered.
				view.findViewById<EditText>(R.id.editCariDialogDefault).visibility = View.GONE
			}
		}

		editPosisiKeluarga.setOnClickListener {
			val data = Gson().fromJson(sessionPref.posisiKeluarga(), ResponsePosisiKeluarga::class.java).data!!
			dialogList("Pilih Posisi Keluarga"){ view, alertDialog ->
				val adapter = PosisiAdapter()
				view.findViewById<RecyclerView>(R.id.rvListDialog).adapter = adapter
				adapter.setData(data.toMutableList())
				val posisi = adapter.clickEvent.subscribe {
					idPosisi = it.id ?: "0"
					editPosisiKeluarga.setText(it.posisiKeluarga)
					alertDialog.dismiss()
				}

				val search = RxTextView.textChanges(view.findViewById<EditText>(R.id.editCariDialogDefault)).subscribe {
					adapter.filter.filter(it)
				}

				view.findViewById<View>(R.id.btn_batal_dialog_default).setOnClickListener {
					alertDialog.dismiss()
					posisi.dispose()
					search.dispose()
				}

				view.findViewById<EditText>(R.id.editCariDialogDefault).visibility = View.GONE
			}
		}

		btnSimpan.setOnClickListener{
			// jk is always "L" or "P", so its empty check below never fails.
			val jk = if (radioLaki.isChecked) {
				"L"
			} else {
				"P"
			}

			val arrayForm = listOf(edtNama, edtNoKtp, edtAlamat)
			// Nothing is sent unless the name, NIK and address fields pass FormValidation and both
			// pickers have a choice.
			if (FormValidation.validate(arrayForm)) {
				if (idAgama != "" && idPosisi != "" && jk != ""){
					vm.insertData(hashMapOf<String, String>().apply {
						put("id_user", sessionPref.idUser().toString())
						put("nama", edtNama.text.toString())
						put("nik", edtNoKtp.text.toString())
						put("jenis_kelamin", jk)
						put("alamat", edtAlamat.text.toString())
						put("agama", idAgama)
						// The birth date is sent as the text onDateSet wrote into the field.
						put("tgl_lahir", edtTanggalLhair.text.toString())
						put("id_posisi_keluarga", idPosisi)
					})

				}else toast("Data Informasi Harus Lengkap")
			}
		}
	}

	private fun vmHandle() {
		vm.event4.observe(this){
			it?.run {
				// The loading dialog shows while the request runs and is dismissed on any other
				// event.
				if (isLoading) {
					showLoading("Menambah Data...")
				}else pDialog?.dismiss()

				// The !! throws if an event arrives without isSuccess set.
				if (isSuccess!!) finish()

				if (message != null) {
					toast(message)
				}
			}
		}
	}

	/**
	 * monthOfYear is zero-based, as the picker expects; the activity is the callback that receives
	 * the chosen date.
	 */
	fun showDate(year: Int, monthOfYear: Int, dayOfMonth: Int, spinnerTheme: Int) {
		SpinnerDatePickerDialogBuilder()
			.context(this)
			.callback(this)
			.spinnerTheme(spinnerTheme)
			.defaultDate(year, monthOfYear, dayOfMonth)
			.build()
			.show()
	}

	 @SuppressLint("SetTextI18n")
	 override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
		// The picker reports a zero-based month, so it is stored as 1-12 for the next opening and
		// for formatting.
		thisAMonth = monthOfYear + 1
		thisADay = dayOfMonth
		thisAYear = year
		var day = thisADay.toString()
		// Pads single-digit days, so 5 becomes "05".
		if (dayOfMonth.toString().length == 1) day = "0$thisADay"
		// For 5 March 1990 (monthOfYear 2), this writes "05-", then month "3" converted from MM to
		// MMM by Tools, then "-1990".
		edtTanggalLhair.setText("$day-" + Tools.changeDateFormat(thisAMonth.toString(), "MM", "MMM") + "-$year")
	}
}
