/*
 * Collects a home-care request. The patient is chosen from a user list shown in a dialog, the
 * location comes back from PilihLokasiActivity as coordinates, and the complaint and condition
 * come from text fields. onCreate wires the views, calls vmHandle to register the observers, then
 * asks vmUser for the user list keyed by the session's user id. Picking a user in the dialog sets
 * idUser and the phone field. The continue button needs a non-empty idUser and a passing
 * FormValidation before it calls vm.homeCare, and vm.event then drives the progress dialog, the
 * toasts and closing the screen.
 */
package com.lorvotia.rsbhayangkara.view.activities.homecare

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.login.Login
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.view.activities.appointment.ListPenggunaAdapter
import com.lorvotia.rsbhayangkara.view.view_model.EmergencyViewModel
import com.lorvotia.rsbhayangkara.view.view_model.ListPenggunaViewModel
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_home_care.*
import kotlinx.android.synthetic.main.dialog_pilih_pasien.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeCareActivity : BaseActivity() {

    private val vmUser by viewModel<ListPenggunaViewModel>()
    private var clickSubscriber: Disposable? = null

    /**
     * Set only when a result comes back with RESULT_OK, so both stay 0.0 until then and are sent
     * as strings such as "0.0".
     */
    private var latitude = 0.0
    private var longitude = 0.0

    private val vm by viewModel<EmergencyViewModel>()

    /**
     * Starts as "" so the continue button shows the pick-a-patient toast until a user is chosen in
     * the dialog.
     */
    private var idUser: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_care)
        setToolbar("Homecare")
        getSession()
        // vmHandle runs before getData is requested, so dataUser already has its observer when the
        // list is loaded.
        vmHandle()

        vmUser.getData(
            HashMap<String, String>().apply {
                put("id", sessionPref.idUser()!!)
            }
        )

        edtAlamat.setOnClickListener {
            startActivityForResult(
                Intent(
                    this@HomeCareActivity,
                    PilihLokasiActivity::class.java
                ), 1
            )
        }

        btnLanjutkan.setOnClickListener {
            idUser.let {
                when (it) {
                    "" -> toast("Pilih pasien terlebih dahulu")
                    else -> {
                        val validateForm =
                            FormValidation.validate(
                                listOf(
                                    edtKeluhan, edtAlamat, edtKondisi
                                )
                            )

                        if (validateForm) {
                            vm.homeCare(
                                HashMap<String, String>().apply {
                                    put("id_pengguna", idUser!!)
                                    put("keluhan", edtKeluhan.text.toString())
                                    put("kondisi", edtKondisi.text.toString())
                                    put("latitude", latitude.toString())
                                    put("longitude", longitude.toString())
                                    put("no_telp", edtNoPonsel.text.toString())
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // requestCode is not checked, so any RESULT_OK result sets the coordinates. The address
        // field only gets a fixed label, not the coordinates themselves.
        if (resultCode == Activity.RESULT_OK) {
            latitude = data!!.getDoubleExtra("lat", 0.0)
            longitude = data.getDoubleExtra("long", 0.0)
            edtAlamat.setText("Lokasi Dipilih")
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled pick empties the address field so FormValidation fails, while latitude
            // and longitude keep any earlier values.
            edtAlamat.text.clear()
        }
    }

    private fun vmHandle() {
        vmUser.dataUser.observe(this, Observer<MutableList<Login>> {

            if (it != null) {
                val mutableList = it

                // The user field becomes clickable only once a non-null list arrives, and its
                // click handler keeps that list.
                editPenggunaAppointment.isEnabled = true

                editPenggunaAppointment.setOnClickListener {
                    val builder = AlertDialog.Builder(this)
                    val view = layoutInflater.inflate(R.layout.dialog_pilih_pasien, null)
                    view.tvJudulDialogDefault1.text = "Pilih Pengguna"
                    builder.setView(view)

                    val dialog = builder.create()
                    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
                    dialog.show()

                    initRecycler(view.rvListDialog1)

                    val adapter = ListPenggunaAdapter(false)
                    view.rvListDialog1.adapter = adapter
                    // Each click builds a new dialog and adapter from a copy of the list, so
                    // filtering never changes the list that was kept.
                    adapter.setData(mutableList.toMutableList())

                    // The disposable is replaced each time the dialog opens.
                    clickSubscriber = adapter.clickEvent.subscribe {
                        editPenggunaAppointment.setText(it.nama)
                        // A user with a null id gets "0", which passes the empty check on the
                        // continue button.
                        idUser = it.id ?: "0"
                        edtNoPonsel.setText(it.username ?: "-")
                        dialog.dismiss()
                    }

                    view.btn_batal_dialog_default1.setOnClickListener { dialog.dismiss() }

                    // Every change to the search text is passed to the adapter's filter.
                    RxTextView.textChanges(view.editCariDialogDefault1).subscribe { adapter.filter.filter(it) }
                }
            }
        })

        vm.data.observe(this, Observer {
            it?.let { list ->
                if (list.isNotEmpty()) {

                }
            }
        })

        vm.event.observe(this, Observer {
            it?.let { event ->
                if (event.isLoading) showLoading("Mengirim data...")
                else pDialog?.dismiss()
                // isSuccess is force-unwrapped, so every event must carry it, and a true value
                // closes the screen.
                if (event.isSuccess!!) finish()
                if (event.message != null) toast(event.message)
            }
        })
    }
}
