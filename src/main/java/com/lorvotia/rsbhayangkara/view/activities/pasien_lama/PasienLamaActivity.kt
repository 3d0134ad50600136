/*
 * Lets the user look up an existing patient by record number and birth date, then pick one. The
 * birth date comes from a spinner dialog whose result onDateSet writes into editTglLahirPasien.
 * Typing in editSearchPasien triggers getList after a one-second pause, which sends both fields to
 * the view model. vmHandle's observers then fill the list and switch between the loading, empty
 * and error views. Tapping a result stores it as JSON in sessionPref and closes the activity.
 */
package com.lorvotia.rsbhayangkara.view.activities.pasien_lama

import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.fragments.pasien_lama.PasienAdapter
import com.lorvotia.rsbhayangkara.view.fragments.pasien_lama.PasienLamaViewModel
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_pasien_lama_bak.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.TimeUnit
import android.view.View

class PasienLamaActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {
    private val mAdapter = PasienAdapter()
    /**
     * Only seeds the three fields below, so thisAMonth starts 0-based here but holds a 1-based
     * month once onDateSet has run.
     */
    private var date: Calendar = Calendar.getInstance()
    private var thisAYear: Int = date[Calendar.YEAR]
    private var thisAMonth: Int = date[Calendar.MONTH]
    private var thisADay: Int = date[Calendar.DAY_OF_MONTH]
    private val vm: PasienLamaViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_pasien_lama_bak)

        getSession()

        initRecycler(recyclerSearchPasien)
        recyclerSearchPasien.adapter = mAdapter
        // The chosen patient is serialized with Gson and stored through sessionPref.pasien before
        // the activity finishes.
        mAdapter.clickEvent.subscribe {
            sessionPref.pasien(Gson().toJson(it))
            Log.i("autolog", "pasien dipilih")
            finish()
        }

        progress.visibility = View.GONE
        imageNoData.visibility = View.GONE
        textMessage.visibility = View.GONE
        btnRefresh.visibility = View.GONE
        // Default text for the empty view, used until a failure event supplies its own message.
        textMessage.text = "Data Tidak Ditemukan"

        vmHandle()

        // skip(1) drops the value RxTextView emits on subscription, and debounce waits for one
        // second without changes. For example, typing "12345" quickly yields one search one second
        // after the last key. filter stops a cleared field from searching.
        RxTextView.afterTextChangeEvents(editSearchPasien)
            .skip(1)
            .debounce(1, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.view().length() > 0 }
            .subscribe {
                if (editTglLahirPasien.length() > 0) {
                    getList()
                } else {
                    toast("Silahkan isi tanggal lahir anda")
                }
            }
        editTglLahirPasien.setOnClickListener {
            // The dialog always opens on 1 January 1970, not on the last chosen date; month 0 is
            // January, as in Calendar.
            showDate(1970, 0, 1, R.style.DatePickerSpinner)
        }
        btnRefresh.setOnClickListener {
            getList()
        }
    }

    /**
     * Sends the raw texts under norm and tgllahir, with the date exactly as onDateSet formatted
     * it. vm.disposables is cleared first so that subscriptions it holds from an earlier search do
     * not run beside the new one.
     */
    private fun getList() {
        vm.disposables.clear()
        val map = HashMap<String, String>()
        map["norm"] = editSearchPasien.text.toString()
        map["tgllahir"] = editTglLahirPasien.text.toString()
        vm.getPasien(map)
    }

    private fun vmHandle() {
        // A null list is ignored, so the adapter keeps its current rows.
        vm.data.observe(this, {
            if (it != null) {
                mAdapter.setData(it)
            }
        })
        vm.event.observe(this, {
            if (it != null) {
                if (it.isLoading) {
                    linearKosong.visibility = View.GONE
                    progress.visibility = View.VISIBLE
                    recyclerSearchPasien.visibility = View.GONE
                    imageNoData.visibility = View.GONE
                    textMessage.visibility = View.GONE
                    btnRefresh.visibility = View.GONE
                } else {
                    progress.visibility = View.GONE
                    imageNoData.visibility = View.VISIBLE
                    textMessage.visibility = View.VISIBLE
                }

                if (it.isSuccess != null) {
                    if (it.isSuccess!!) {
                        recyclerSearchPasien.visibility = View.VISIBLE
                        linearKosong.visibility = View.GONE
                    } else {
                        linearKosong.visibility = View.VISIBLE
                        if (it.message != null) {
                            textMessage.text = it.message.toString()
                            // This case-sensitive match treats "not found" style messages as an
                            // empty result with no refresh button. Any other failure gets the
                            // problem image and a refresh button that reruns getList. The list
                            // stays hidden from the loading state.
                            if (it.message.contains("tidak ditemukan") || it.message
                                    .contains("tidak tersedia")
                            ) {
                                imageNoData.setImageResource(R.drawable.ic_data_kosong)
                                btnRefresh.visibility = View.GONE
                            } else {
                                imageNoData.setImageResource(R.drawable.ic_bermasalah)
                                btnRefresh.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        thisAMonth = monthOfYear + 1
        thisADay = dayOfMonth
        thisAYear = year
        // Pads the day to two digits: 5 gives "05" and 12 stays "12". The month is passed
        // unpadded, for example monthOfYear 2 becomes "3", and is converted from MM to MMM by
        // Tools.changeDateFormat.
        val tanggal =
            if (dayOfMonth.toString().length == 1) "0" + thisADay else "" + thisADay
        editTglLahirPasien.setText("$tanggal-${Tools.changeDateFormat(thisAMonth.toString(), "MM", "MMM")}-$year")
        editSearchPasien.isEnabled = true
    }

    fun showDate(year: Int, monthOfYear: Int, dayOfMonth: Int, spinnerTheme: Int) {
        // callback(this) routes the picked date to onDateSet, and spinnerTheme is a style resource
        // id.
        SpinnerDatePickerDialogBuilder()
            .context(this)
            .callback(this)
            .spinnerTheme(spinnerTheme)
            .defaultDate(year, monthOfYear, dayOfMonth)
            .build()
            .show()
    }
}
