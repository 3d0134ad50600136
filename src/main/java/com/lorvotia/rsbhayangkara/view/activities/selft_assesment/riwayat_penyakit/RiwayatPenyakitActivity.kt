/*
 * Shows the signed-in user's disease history as a list and lets the user add, edit or delete
 * entries through dialogs. onResume calls getList, which shows a shimmer and asks the view model
 * for data after a delay. The vm.data and vm.event observers then fill the adapter or show the
 * empty panel. The add and edit dialogs share the same picking code: a diagnosis comes from JSON
 * cached in the session, and a date comes from a spinner date picker whose result lands in
 * whichever field tahunEdit points at. Saving or deleting goes through the view model, and each
 * result observer calls onResume on success so the list reloads.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_penyakit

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
import com.lorvotia.rsbhayangkara.model.response_selft.ResponseListDiagnosa
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.adapter.ListDiagnosaAdapter
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.view_model.RiwayatViewModel
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_riwayat_penyakit.*
import kotlinx.android.synthetic.main.dialog_tambah_riwayat_penyakit.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements OnDateSetListener so showDate can pass this activity as the picker callback;
 * onDateSet then writes the chosen date into the dialog field held in tahunEdit.
 */
class RiwayatPenyakitActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {
    private lateinit var mAdapter: RiwayatPenyakitAdapter
    private var tahun: String? = null
    /**
     * Target field for date picker results, set when a dialog opens or its date field is tapped;
     * onDateSet and both save handlers use it with !!, so it must be set before they run.
     */
    private var tahunEdit: EditText? = null

    internal val vm by viewModel<RiwayatViewModel>()

    private var date = Calendar.getInstance()
    /**
     * Default picker position is year 1970 with the current month and day. After each pick these
     * three fields hold the chosen date, so the next picker opens on the last selection.
     */
    private var thisAYear = 1970
    private var thisAMonth = date[Calendar.MONTH] + 1
    private var thisADay = date[Calendar.DAY_OF_MONTH]
    private var simpleDateFormat = SimpleDateFormat("dd MM yyyy", Locale.US)

    /**
     * Diagnosis id sent as id_diagnosa on save, shared by the add and edit dialogs; it holds
     * whichever id was set last, with "0" used when the source id is null.
     */
    var idDiagnosa: String = ""
    var idTahun: String = ""
    var idRiwayat: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_riwayat_penyakit)
        setToolbar("Riwayat Penyakit")
        getSession()

        vmHandle()
        // The swipe spinner is switched off at once because getList shows the shimmer as its own
        // loading indicator.
        swipeRiwayat.setOnRefreshListener {
            swipeRiwayat.run { isRefreshing = false }
            getList()
        }

        mAdapter = RiwayatPenyakitAdapter()
        initRecycler(recyclerRiwayat)
        recyclerRiwayat.adapter = mAdapter
        // Each click on a list row builds a new edit dialog for that record.
        mAdapter.clickEvent.subscribe { riwayat ->
            val builder =
                androidx.appcompat.app.AlertDialog.Builder(this)
            val view = layoutInflater.inflate(R.layout.dialog_tambah_riwayat_penyakit, null)
            builder.setView(view)
            val dialog = builder.create()
            dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
            view.findViewById<TextView>(R.id.textTitleActionbar).text = "Ubah Riwayat Penyakit"
            view.btnBack.visibility = View.GONE
            view.edtRiwayatPenyakit.setText(riwayat.diagnosa)
            println("id diagnosa")
            // Seeded from the record so that saving without picking a new diagnosis keeps the
            // current one.
            idDiagnosa = riwayat.idDiagnosa ?: "0"
            tahunEdit = view.edtTahun
            // Pointing tahunEdit at this dialog's field at open time means save reads this field
            // even if the date picker is never used.
            tahunEdit?.setText(riwayat.tglPemeriksaan)
            view.btnBatal.setOnClickListener {
                dialog.dismiss()
            }
            view.edtRiwayatPenyakit.setOnClickListener {
                // The diagnosis list is parsed from JSON kept in the session; the !! below throws
                // if the parsed data is null.
                val diagnosa =
                    Gson().fromJson(
                        sessionPref.diagnosa(),
                        ResponseListDiagnosa::class.java
                    ).data
                val d = diagnosa!!
                dialogList("Pilih Diagnosa") { v, dialog ->
                    val mAdapterDialog = ListDiagnosaAdapter()
                    v.findViewById<RecyclerView>(R.id.rvListDialog).adapter = mAdapterDialog
                    mAdapterDialog.setData(d.toMutableList())
                    // Picking a row records its id, shows its name in the form field and closes
                    // the picker.
                    val clickDisposable = mAdapterDialog.clickEvent.subscribe { dataItem ->
                        idDiagnosa = dataItem.id ?: "0"
                        view.edtRiwayatPenyakit.setText(dataItem.diagnosa.toString())
                        dialog.dismiss()
                    }

                    // Every change to the search box re-runs the adapter's filter with the current
                    // text.
                    val disposable =
                        RxTextView.textChanges(v.findViewById<EditText>(R.id.editCariDialogDefault)).subscribe { t ->
                            mAdapterDialog.filter.filter(t)
                        }

                    // Cancel closes the picker and disposes both subscriptions made above.
                    v.findViewById<Button>(R.id.btn_batal_dialog_default).setOnClickListener {
                        dialog.dismiss()
                        clickDisposable.dispose()
                        disposable.dispose()
                    }
                }
            }

            view.edtTahun.setOnClickListener {
                tahunEdit = view.edtTahun
                // The picker takes a 0-based month, while thisAMonth is 1-based: a stored 3 is
                // passed as 2.
                showDate(thisAYear, thisAMonth - 1, thisADay, R.style.DatePickerSpinner)
            }


            view.btnSimpan.setOnClickListener {
                val form = listOf(view.edtRiwayatPenyakit, view.edtTahun)
                // The request is built only when FormValidation accepts both fields.
                if (FormValidation.validate(form)) {

                    val body = HashMap<String, String>()
                    body["id_user"] = sessionPref.idUser().toString()
                    body["tgl_pemeriksaan"] = tahunEdit!!.text.toString()
                    body["id_diagnosa"] = idDiagnosa
                    // Kotlin's toString on a null id gives the text "null".
                    body["id_riwayat_penyakit"] = riwayat?.id.toString()

                    // The outcome arrives through the event3 observer, which reloads the list on
                    // success.
                    vm.update(body)

                    dialog.dismiss()
                }
            }
            dialog.show()

            // In edit mode the dialog's add button is reused as a delete button.
            view.btnTambah.text = "Hapus"
            view.btnTambah.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            view.btnTambah.setOnClickListener {
                // Deleting needs a second confirmation; No only closes the confirmation dialog.
                dialogYesNo(true) { dialogs, views ->
                    views.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                    views.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                    views.findViewById<TextView>(R.id.textIsiDialog).text = "Anda yakin ingin menghapus Data?\nData tidak bisa kembali setelah dihapus"
                    views.findViewById<Button>(R.id.btnYesDialog).setOnClickListener { _ ->
                        dialogs.dismiss()
                        val body = HashMap<String, String>()
                        body["id_riwayat_penyakit"] = riwayat?.id.toString()
                        // The outcome arrives through event5; the edit dialog is closed right
                        // after the request is made.
                        vm.hapusRiwayat(body)

                        dialog.dismiss()

                        val bodyList = HashMap<String, String>()
                        bodyList["id_user"] = sessionPref.idUser().toString()

                    }
                    views.findViewById<Button>(R.id.btnNoDialog).setOnClickListener { dialogs.dismiss() }
                }
            }
        }

        // The add dialog reuses the edit layout with the add/delete button hidden, and it has no
        // record id to send.
        fabAddPenyakit.setOnClickListener {

            val builder =
                androidx.appcompat.app.AlertDialog.Builder(this)
            val view = layoutInflater.inflate(R.layout.dialog_tambah_riwayat_penyakit, null)
            builder.setView(view)
            val dialog = builder.create()
            dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
            dialog.show()
            view.findViewById<TextView>(R.id.textTitleActionbar).text = "Tambah Riwayat Penyakit"
            view.findViewById<TextView>(R.id.btnTambah).visibility = View.GONE

            view.edtRiwayatPenyakit.setOnClickListener {
                val diagnosa = Gson().fromJson(sessionPref.diagnosa(), ResponseListDiagnosa::class.java).data
                val d = diagnosa!!
                dialogList("Pilih Diagnosa") { v, dialog ->
                    val mAdapterDialog = ListDiagnosaAdapter()
                    v.findViewById<RecyclerView>(R.id.rvListDialog).adapter = mAdapterDialog
                    mAdapterDialog.setData(d.toMutableList())
                    val clickDisposable = mAdapterDialog.clickEvent.subscribe { dataItem ->
                        idDiagnosa = dataItem.id ?: "0"
                        view.edtRiwayatPenyakit.setText(dataItem.diagnosa.toString())
                        dialog.dismiss()
                    }

                    val disposable = RxTextView.textChanges(v.findViewById<EditText>(R.id.editCariDialogDefault)).subscribe { t -> mAdapterDialog.filter.filter(t) }

                    v.findViewById<Button>(R.id.btn_batal_dialog_default).setOnClickListener {
                        dialog.dismiss()
                        clickDisposable.dispose()
                        disposable.dispose()
                    }
                }
            }
            view.edtTahun.setOnClickListener {
                tahunEdit = view.edtTahun
                showDate(thisAYear, thisAMonth - 1, thisADay, R.style.DatePickerSpinner)
            }

            view.btnBatal.setOnClickListener { dialog.dismiss() }
            view.btnSimpan.setOnClickListener {
                val form = listOf(view.edtRiwayatPenyakit, view.edtTahun)
                if (FormValidation.validate(form)) {
                    val body = HashMap<String, String>()
                    body["id_user"] = sessionPref.idUser().toString()
                    // The date text is whatever onDateSet last wrote, in the day-month-year form
                    // it builds.
                    body["tgl_pemeriksaan"] = tahunEdit!!.text.toString()
                    body["id_diagnosa"] = idDiagnosa

                    // The outcome arrives through event4, which reloads the list on success.
                    vm.add(body)
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Wires every view model stream to the screen: list data, list loading state, and one result
     * stream each for add, update and delete.
     */
    private fun vmHandle() {
        // A null value is ignored. An empty list swaps the recycler for the empty panel with a
        // fixed message.
        vm.data.observe(this@RiwayatPenyakitActivity, Observer { data ->
            if (data != null) {
                if (data.isNotEmpty()) {
                    linearKosong.visibility = View.GONE
                    recyclerRiwayat.visibility = View.VISIBLE
                    mAdapter.setData(data)
                } else {
                    textMessage?.text = "Data tidak tersedia"
                    recyclerRiwayat.visibility = View.GONE
                    linearKosong.visibility = View.VISIBLE
                }
            }
        })

        // A non-null isSuccess marks the end of a list load and stops the shimmer; false also
        // shows the empty panel with the event's message. Any message overwrites textMessage,
        // including on success.
        vm.event.observe(this@RiwayatPenyakitActivity, Observer { event ->
            if (event != null) {
                if (event.isLoading) {
                    swipeRiwayat.isRefreshing = false
                }

                if (event.isSuccess != null) {
                    shimmerRiwayatPenyakit.visibility = View.GONE
                    shimmerRiwayatPenyakit.stopShimmer()
                    if (!event.isSuccess) {
                        textMessage?.text = event.message
                        recyclerRiwayat.visibility = View.GONE
                        linearKosong.visibility = View.VISIBLE
                    }
                }

                if (event.message != null) {
                    textMessage?.text = event.message.toString()
                }
            }
        })
        // Add results: a progress dialog shows while loading. isSuccess is unwrapped with !!, so
        // an event without it throws. On success, calling onResume re-runs getList.
        vm.event4.observe(this@RiwayatPenyakitActivity, Observer { event ->
            if (event != null) {
                if (event.isLoading) {
                    showLoading("Simpan Data...")
                } else {
                    pDialog?.dismiss()
                }
                if (event.isSuccess!!) {
                    onResume()
                }
                if (event.message != null) {
                    toast(event.message)
                }
            }
        })

        // Update results, handled the same way as add results but with a different loading text.
        vm.event3.observe(this@RiwayatPenyakitActivity, Observer { event ->
            if (event != null) {
                if (event.isLoading) {
                    showLoading("Update Data...")
                } else {
                    pDialog?.dismiss()
                }
                if (event.isSuccess!!) {
                    onResume()
                }
                if (event.message != null) {
                    toast(event.message)
                }
            }
        })

        // Delete results, handled the same way as add and update results.
        vm.event5.observe(this@RiwayatPenyakitActivity, Observer { event ->
            if (event != null) {
                if (event.isLoading) {
                    showLoading("Hapus Data...")
                } else {
                    pDialog?.dismiss()
                }
                if (event.isSuccess!!) {
                    onResume()
                }
                if (event.message != null) {
                    toast(event.message)
                }
            }
        })
    }

    /**
     * Reloads on every resume, and the result observers also call it directly to refresh after a
     * change.
     */
    override fun onResume() {
        super.onResume()
        getList()
    }

    /**
     * The recycler and the empty panel are hidden while the shimmer runs; the vm.data or vm.event
     * observer makes one of them visible again when the load ends.
     */
    private fun getList() {
        recyclerRiwayat.visibility = View.GONE
        linearKosong.visibility = View.GONE
        shimmerRiwayatPenyakit.visibility = View.VISIBLE
        shimmerRiwayatPenyakit.startShimmer()

        val body = HashMap<String, String>()
        body["id_user"] = sessionPref.idUser().toString()

        // The no-argument Handler posts to the calling thread's looper, here the main thread, so
        // the request starts 1500 ms after the shimmer appears.
        android.os.Handler().postDelayed({
            vm.getData(body)
        }, 1500)
    }

    /**
     * Stores the pick in the 1-based fields so the next picker reopens on it, then writes
     * day-month-year with dashes into tahunEdit. A day of 5 becomes "05" while 12 stays "12", and
     * the month number goes through Tools.changeDateFormat from the MM to the MMM pattern.
     */
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        thisAMonth = monthOfYear + 1
        thisADay = dayOfMonth
        thisAYear = year

        val contentDate = StringBuilder()
            .append(if (thisADay.toString().length == 1) "0$thisADay" else thisADay)
            .append("-")
            .append(Tools.changeDateFormat(thisAMonth.toString(), "MM", "MMM"))
            .append("-")
            .append(year).toString()

        tahunEdit!!.setText(contentDate)
    }

    /**
     * Expects a 0-based month, as the callers pass thisAMonth - 1, and registers this activity as
     * the callback so the result reaches onDateSet.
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



}
