/*
 * Shows a form for editing one family member record and lets the user save or delete it. The
 * record is read from a JSON string in session preferences and used to fill the form, and the
 * religion and family-position pickers draw on JSON lists that are also cached there. Saving and
 * deleting each send a string map to the Koin-injected view model. Two LiveData streams report the
 * outcome back, driving the loading dialog, toasts and navigation.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.data_keluarga

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response_selft.DataItemListKeluarga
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

class UbahDataKeluargaActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {

    private val vm by viewModel<DataKeluargaViewModel>()

    /**
     * These hold the selected religion, family-position and resident ids; save and delete send
     * these strings rather than the visible labels.
     */
    var idAgama = ""
    var idPosisi = ""
    var idPenduduk = ""
    /**
     * The picker state starts at 1970 with today's month and day, and its month is kept 1-based
     * once onCreate has run.
     */
    private var date = Calendar.getInstance()
    private var thisAYear = 1970
    private var thisAMonth: Int = date.get(Calendar.MONTH)
    private var thisADay = date.get(Calendar.DAY_OF_MONTH)
    private var simpleDateFormat = SimpleDateFormat("dd MM yyyy", Locale.US)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ubah_data_keluarga)
        setToolbar("Ubah Data Keluarga")


        // The add button is reused as the delete button for this screen.
        btnTambah.text = "Hapus"
        btnTambah.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))

        getSession()
        val data = sessionPref.intent()
        // This is a second parse of the same record that setData reads; only its resident id is
        // used, by the save handler.
        val item = Gson().fromJson(data, DataItemListKeluarga::class.java)
        println("data item$item")
        setData()
        vmHandle()

        // This converts the 0-based Calendar month to 1-based, so the picker call below subtracts
        // 1 again. For example, a Calendar value of 2 becomes 3 here and is passed to the picker
        // as 2.
        thisAMonth += 1
        edtTanggalLhair.setOnClickListener {
            showDate(
                thisAYear,
                thisAMonth - 1,
                thisADay,
                R.style.DatePickerSpinner
            )
        }




        edtAgama.setOnClickListener {
            // The cached list is parsed on every click, and the !! throws if its data field is
            // null.
            val data = Gson().fromJson(sessionPref.agamaSelf(), ResponseAgama::class.java).data!!
            dialogList("Pilih Agama") { view, alertDialog ->


                val adapter = AgamaAdapter()
                view.findViewById<RecyclerView>(R.id.rvListDialog).adapter = adapter
                adapter.setData(data.toMutableList())


                // A null id is stored as "0", so picking an item always makes idAgama non-empty.
                val click = adapter.clickEvent.subscribe {
                    idAgama = it.id ?: "0"
                    edtAgama.setText(it.agama)
                    alertDialog.dismiss()
                }

                val filter = RxTextView.textChanges(view.findViewById<EditText>(R.id.editCariDialogDefault)).subscribe {
                    adapter.getFilter().filter(it)
                }

                // The click and filter subscriptions are disposed only from the cancel button, not
                // when an item is picked.
                view.findViewById<Button>(R.id.btn_batal_dialog_default).setOnClickListener {
                    alertDialog.dismiss()
                    click.dispose()
                    filter.dispose()
                }

                // The search field is hidden after the filter is wired, so the dialog shows the
                // whole list.
                view.findViewById<EditText>(R.id.editCariDialogDefault).visibility = View.GONE
            }
        }


        editPosisiKeluarga.setOnClickListener {
            val data = Gson().fromJson(sessionPref.posisiKeluarga(), ResponsePosisiKeluarga::class.java).data!!


            dialogList("Pilih Posisi Keluarga") { view, alertDialog ->

                val adapter = PosisiAdapter()
                view.findViewById<RecyclerView>(R.id.rvListDialog).adapter = adapter
                adapter.setData(data.toMutableList())

                val click = adapter.clickEvent.subscribe {
                    // As with religion, a null position id is stored as "0".
                    idPosisi = it.id ?: "0"
                    editPosisiKeluarga.setText(it.posisiKeluarga)
                    alertDialog.dismiss()
                }

                val filter = RxTextView.textChanges(view.findViewById<EditText>(R.id.editCariDialogDefault)).subscribe {
                    adapter.getFilter().filter(it)
                }

                view.findViewById<Button>(R.id.btn_batal_dialog_default).setOnClickListener {
                    alertDialog.dismiss()
                    click.dispose()
                    filter.dispose()
                }



                view.findViewById<EditText>(R.id.editCariDialogDefault).visibility = View.GONE
            }
        }




        btnSimpan.setOnClickListener {
            // An unchecked male radio always yields "P", so gender is never empty.
            val gender = if (radioLaki.isChecked) "L" else "P"

            if (FormValidation.validate(listOf(edtNama, edtNoKtp, edtAlamat))) {
                // The ids come prefilled from setData, so this fails only when the stored record
                // had no religion or position id and nothing was picked.
                if (idAgama != "" && idPosisi != "" && gender != "") {

                    val param = hashMapOf<String, String>()
                    // setData has already asserted this id non-null, so the template does not
                    // produce "null" here.
                    param["id_customer"] = "${item?.iD_PENDUDUK}"
                    param["nama"] = edtNama.text.toString()
                    param["nik"] = edtNoKtp.text.toString()
                    param["jenis_kelamin"] = gender
                    param["alamat"] = edtAlamat.text.toString()
                    param["agama"] = idAgama
                    // The date is sent exactly as displayed: either the stored tglLahir or the
                    // hyphenated day-month-year text built in onDateSet.
                    param["tgl_lahir"] = edtTanggalLhair.text.toString()
                    param["id_posisi_keluarga"] = idPosisi


                    vm.update(param)
                } else {
                    toast("Data Informasi Harus Lengkap")
                }
            }
        }

        // Deletion runs only after the user confirms in the yes/no dialog; the no button just
        // closes it.
        btnTambah.setOnClickListener {
            dialogYesNo(true) { dialogKu, dialogV ->
                dialogV.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                dialogV.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                dialogV.findViewById<TextView>(R.id.textIsiDialog).text =
                    "Anda yakin ingin menghapus Data?\nData tidak bisa kembali setelah dihapus"
                dialogV.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                    dialogKu.dismiss()
                    val param = hashMapOf<String, String>()
                    // idPenduduk is the resident id that setData copies from the stored record.
                    param["id_customer"] = idPenduduk
                    vm.hapusKeluarga(param)
                }
                dialogV.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                    dialogKu.dismiss()
                }

            }

        }


    }


    /**
     * This fills every field from the stored record. If the record or its resident id is missing,
     * the !! throws.
     */
    fun setData() {

        val data = sessionPref.intent()
        val item = Gson().fromJson(data, DataItemListKeluarga::class.java)

        idPenduduk = item?.iD_PENDUDUK!!
        idPosisi = item.id_posisi_keluarga?.toString() ?: ""
        idAgama = item.iD_AGAMA?.toString() ?: ""

        edtNama.setText(item.nama ?: "kosong")

        editPosisiKeluarga.setText(
            try {
                // The label is looked up by id in the cached list. A null list, a parse failure or
                // no match (where [0] throws) all fall through to an empty label.
                Gson().fromJson(sessionPref.posisiKeluarga(), ResponsePosisiKeluarga::class.java)
                    .data!!
                    .filter { it.id == item.id_posisi_keluarga }[0]
                    .posisiKeluarga
            } catch (e: Exception) {
                ""
            }
        )


        // Any value other than "L", including null, checks the female radio.
        if (item.jenisKelamin == "L")
            radioLaki.isChecked = true
        else
            radioPerempuan.isChecked = true

        // The string templates render null fields as the text "null".
        edtNoKtp.setText("${item.nik}")

        edtTanggalLhair.setText("${item.tglLahir}")
        edtAlamat.setText("${item.alamat}")


        edtAgama.setText(
            try {
                Gson().fromJson(sessionPref.agamaSelf(), ResponseAgama::class.java)
                    .data!!
                    .filter { it.id == item.iD_AGAMA }[0]
                    .agama
            } catch (e: Exception) {
                ""
            }
        )
    }


    /**
     * Both observers hide the loading dialog once isLoading is false and toast any message. The !!
     * on isSuccess throws if an event carries null.
     */
    private fun vmHandle() {
        vm.event.observe(this, Observer {
            it?.let {
                if (it.isLoading) showLoading("Update Data...")
                else pDialog?.dismiss()
                if (it.isSuccess!!)
                    // A successful update opens the family list screen and closes this one, while
                    // a successful delete only finishes.
                    gotoWithClose(DataKeluargaActivity::class.java)
                it.message?.let { toast(it) }
            }
        })


        vm.event2.observe(this, Observer {
            it?.let {
                if (it.isLoading) showLoading("Delete Data...")
                else pDialog?.dismiss()
                if (it.isSuccess!!)
                    finish()
                it.message?.let { toast(it) }
            }
        })
    }



    /**
     * monthOfYear must be 0-based, as the picker builder takes it.
     */
    fun showDate(year: Int, monthOfYear: Int, dayOfMonth: Int, spinnerTheme: Int) {
        SpinnerDatePickerDialogBuilder()
            .context(this@UbahDataKeluargaActivity)
            .callback(this@UbahDataKeluargaActivity)
            .spinnerTheme(spinnerTheme)
            .defaultDate(year, monthOfYear, dayOfMonth)
            .build()
            .show()


    }

    /**
     * Picking 5 March 1990 gives monthOfYear 2, which is stored as 3, so the next picker opens on
     * the same date.
     */
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {

        this.thisAMonth = monthOfYear + 1
        this.thisADay = dayOfMonth
        this.thisAYear = year





        // This pads a single-digit day with a leading zero, so 5 becomes "05" and 12 stays "12".
        val tgl = if (thisADay.toString().length == 1) "0" + thisADay else thisADay.toString()
        edtTanggalLhair.setText(
            tgl
                    + "-" + Tools.changeDateFormat(thisAMonth.toString(), "MM", "MMM")
                    + "-" + year
        )

    }
}
