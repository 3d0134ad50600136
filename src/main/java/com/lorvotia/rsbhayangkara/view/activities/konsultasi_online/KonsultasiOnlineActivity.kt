/*
 * Shows a searchable, refreshable list of online-consultation doctor schedules and sends a tapped
 * doctor either to payment or to the consultation history. Three view models are wired in: the
 * schedule view model fills the adapter and drives the shimmer and empty-state views, the order
 * view model checks the user's existing orders, and the call view model is asked for active
 * history on each resume. A tap stores the doctor and starts the order check. The order observer
 * then either opens the history for a pending transaction or shows the unpaid dialog, which
 * launches the payment screen with the stored doctor.
 */
package com.lorvotia.rsbhayangkara.view.activities.konsultasi_online

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.JadwalDokterItem
import com.lorvotia.rsbhayangkara.model.response.login.Login
import com.lorvotia.rsbhayangkara.utils.CustomableDialog
import com.lorvotia.rsbhayangkara.view.activities.jadwal_dokter.JadwalDokterViewModel
import com.lorvotia.rsbhayangkara.view.activities.konsultasi_online.history.HistoryKonsultasiOnlineActivity
import com.lorvotia.rsbhayangkara.view.activities.midtrans.MidtransActivity
import com.lorvotia.rsbhayangkara.view.view_model.konsultasi_online.CallZoomViewModel
import com.lorvotia.rsbhayangkara.view.view_model.konsultasi_online.KonsultasiOnlineViewModel
import kotlinx.android.synthetic.main.activity_konsultasi_online.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class KonsultasiOnlineActivity: BaseActivity() {

    private val vm:JadwalDokterViewModel by viewModel()
    private val mAdapter = JadwalDokterKosultasiAdapter()

    private val vmOnline: KonsultasiOnlineViewModel by viewModel()
    /**
     * Built in onCreate through ViewModelProvider, unlike the Koin-injected models; onResume
     * dereferences it with !! and relies on onCreate having run first.
     */
    private var viewModel: CallZoomViewModel? = null
    /**
     * Holds the doctor from the most recent tap and is null before any tap; the order observer
     * passes it to sendData.
     */
    private var itemDokter:JadwalDokterItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_konsultasi_online)

        viewModel = ViewModelProvider(this).get(CallZoomViewModel::class.java)
        setToolbar("Konsultasi Online")
        btnOption.visibility = View.VISIBLE
        btnOption.setOnClickListener {
            goto(HistoryKonsultasiOnlineActivity::class.java)
        }

        getSession()
        initRecycler(recyclerDokterZoom)
        recyclerDokterZoom.adapter = mAdapter
        // Observers are registered before any load, so the first results from getList in onResume
        // reach them.
        vmHandle()
        vm.launch {
            // Check the user's existing order before paying for the chosen doctor
            mAdapter.clickEvent.subscribe {
                // The user id falls back to "0" when the session has none.
                vmOnline.cekOrder(sessionPref.idUser()?:"0")
                itemDokter = it
            }
        }

        val session = sessionPref.session()
        val login = Gson().fromJson(session, Login::class.java)

        if (sessionPref.typeNotif()=="sukses_pengantaran_obat")
            gotoWithParam(HistoryKonsultasiOnlineActivity::class.java,
                listOf("fromObat"),listOf("Y"))

        if (sessionPref.typeNotif()=="antrian_konsultasi_online")
        {
            // Resets the notification type to KOSONG so the next launch skips this branch, then
            // closes the activity.
            sessionPref.typeNotif(sessionPref.KOSONG)
            val data = Gson().fromJson(
                sessionPref.dataNotif(),JadwalDokterItem::class.java)

            finish()
        }

        btnRefresh.setOnClickListener {
            getList()
        }

        // RxTextView emits the current text on subscribe, so the adapter filter runs once at start
        // and again on every edit.
        RxTextView.textChanges(editSearchKonsultasi)
            .subscribe {
                mAdapter.filter.filter(it)
            }

    }

    override fun onResume() {
        super.onResume()

        viewModel?.historyAktif(sessionPref.idUser()?:"0")
        // Dropping earlier observers keeps each resume from stacking another observer on the same
        // LiveData.
        viewModel!!.dataHistoryAktif.removeObservers(this)
        viewModel!!.dataHistoryAktif.observe(this, Observer {
            val size = it?.size
        })

        getList()

        // The spinner is cleared at once because the shimmer started by getList is the loading
        // indicator.
        swipeDokterZoom.setOnRefreshListener {
            swipeDokterZoom.isRefreshing = false
            getList()
        }
    }

    @SuppressLint("CheckResult")
    private fun getList()
    {
        // Puts the screen into its loading state, then posts the fetch 1500 ms later on the main
        // looper. The results come back through the vm.data and vm.event observers.
        shimmerKonsultasiOnline.startShimmer()
        shimmerKonsultasiOnline.visibility = View.VISIBLE
        linearKosong.visibility = View.GONE
        recyclerDokterZoom.visibility = View.GONE

        Handler(Looper.getMainLooper()).postDelayed({
            vm.getJadwalDokterZoom()
        },1500)
    }

    @SuppressLint("SetTextI18n")
    private fun sendData(dataSend:JadwalDokterItem?)
    {
        // The pay button reads the login from the session and hands its fields, plus the chosen
        // schedule, to MidtransActivity.
        val dialog = CustomableDialog(this,R.layout.dialog_belum_bayar)
        dialog.findViewById<Button>(R.id.btnBayar).setOnClickListener {
            dialog.dismiss()
            val session = sessionPref.session()
            val login = Gson().fromJson(session, Login::class.java)
            Intent(this, MidtransActivity::class.java).also { intent->
                intent.putExtra("id",login?.id!!)
                intent.putExtra("nama",login.nama!!)
                intent.putExtra("alamat",login.alamatJalan?:"")
                intent.putExtra("ponsel",login.noTelp?:"")
                intent.putExtra("email",login.email?:"")
                intent.putExtra("kode_pos",login.KPOS?:"")
                intent.putExtra("provinsi",login.provinsi?:"")
                // With a null dataSend, both id_jadwal and biaya are passed as null extras.
                intent.putExtra("id_jadwal",dataSend?.idJadwal)
                intent.putExtra("biaya",dataSend?.biaya?:null)
            }.also {
                startActivity(it)
            }
        }
        dialog.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    @SuppressLint("SetTextI18n")
    private fun vmHandle()
    {
        val session = sessionPref.session()
        val login = Gson().fromJson(session, Login::class.java)

        // A non-empty list shows the recycler, an empty list shows the empty view with a fixed
        // message, and null is ignored. The shimmer is stopped only by the event observer.
        vm.data.observe(this, Observer {
            if (it!=null)
            {
                if (it.isNotEmpty())
                {
                    linearKosong.visibility = View.GONE
                    recyclerDokterZoom.visibility = View.VISIBLE
                    mAdapter.setData(it)
                }
                else
                {
                    textMessage?.text = "Data tidak tersedia"
                    linearKosong.visibility = View.VISIBLE
                    recyclerDokterZoom.visibility = View.GONE
                }
            }
        })
        // Any event with a non-null isSuccess stops the shimmer. On failure, a message containing
        // "tidak tersedia", such as "Jadwal tidak tersedia", shows the no-data image and hides
        // refresh. Other messages show the problem image and the refresh button. A null message
        // leaves the earlier text.
        vm.event.observe(this, Observer {
            if (it!=null)
            {
                if (it.isSuccess!=null)
                {
                    shimmerKonsultasiOnline.stopShimmer()
                    shimmerKonsultasiOnline.visibility = View.GONE

                    if (it.isSuccess == false)
                    {
                        linearKosong.visibility = View.VISIBLE
                        val message = it.message

                        if (message != null)
                        {
                            textMessage.text = message.toString()
                            if (message.contains("tidak tersedia"))
                            {
                                imageNoData.setImageResource(R.drawable.ic_data_kosong)
                                btnRefresh.visibility = View.GONE
                            }
                            else
                            {
                                imageNoData.setImageResource(R.drawable.ic_bermasalah)
                                btnRefresh.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        })
        vmOnline.event.observe(this, Observer {
            // Loading events show the dialog with the message or ""; any other event dismisses
            // pDialog if one exists.
            if (it.isLoading) showLoading(it.message?:"")
            else pDialog?.dismiss()
        })
        vmOnline.dataOrder.observe(this, Observer {
            Log.i("autolog","resp: $it")
            // A pending order goes to the history; no order at all asks for payment
            if (it.data!=null)
            {
                if (it.data.isNotEmpty())
                {
                    // Only the first order is checked, and its status is lowercased, so "PENDING"
                    // matches. A null status throws via !!. A non-pending first order leads to
                    // neither branch.
                    val status = it.data[0].TRANSACTION_STATUS!!.lowercase()
                    if (status=="pending")
                    {
                        toastLong(it.message?:"-")
                        goto(HistoryKonsultasiOnlineActivity::class.java)
                    }
                }
                else
                {
                    // An empty order list counts as no order and opens the payment dialog for the
                    // stored doctor.
                    sendData(itemDokter)
                }
            }
            else
            {
                sendData(itemDokter)
            }
        })
    }
}
