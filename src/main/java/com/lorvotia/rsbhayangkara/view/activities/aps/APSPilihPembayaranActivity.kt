/*
 * Lets the user choose how to pay for an APS appointment, then either submits a new appointment or
 * changes the payment method of an existing visit. setButton reads the session and the intent
 * extras, and choice wires the payment tiles that set bayar. The confirmation dialog then sends
 * the request to vm.save or vm.gantiPembayaran. The observers in vmHandle turn each result into a
 * dialog. In screening mode they chain the saved visit id into a screening submission on vmScr,
 * and after success they fetch genose data for the patient.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.aps.AppointmentAPS
import com.lorvotia.rsbhayangkara.model.response.aps.DataGenose
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.activities.screening_covid.ScreeningCovidViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class APSPilihPembayaranActivity : BaseActivity() {

    internal val vm : APSViewModel by viewModel()
    private val vmScr : ScreeningCovidViewModel by viewModel()

    /**
     * Holds the first item of the latest genose list. It is serialized to JSON as the "data" extra
     * for the upload screen, and it stays null until a non-empty list arrives.
     */
    private var dataGenose : DataGenose? = null
    /**
     * Parsed from the session's stored intent string in setButton. Before a new appointment is
     * saved, its jenisPembayaran is overwritten with the chosen method.
     */
    var dataAPS : AppointmentAPS? = null
    /**
     * Set to true only when the "screening" extra equals "Y". It moves the success flow from the
     * APS dialog to the screening submission.
     */
    var screening = false
    /**
     * Stays empty until a tile is tapped. The tiles set it to "va_bni", "transfer" or "cash", and
     * it is sent as jenisPembayaran or jenis_bayar.
     */
    var bayar = ""
    /**
     * Replaced by the "screeningValue" extra in screening mode. The visit id returned by the save
     * is added under "id_visit" before it is submitted.
     */
    private var paramsScreening = HashMap<String,String>()
    /**
     * True when the "statusPasien" extra equals "drive thru". choice reads it to hide the
     * pay-on-site option.
     */
    private var isDrive = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aps_pilih_pembayaran)
        // Runs before setButton, which reads sessionPref.
        getSession()
        setToolbar("Pilih Pembayaran")
        // Observers are registered before setButton wires the buttons that start requests.
        vmHandle()
        setButton()
    }

    private fun vmHandle(){
        vm.dataGenose.observe(this, Observer { list ->
            if(!list.isNullOrEmpty()){
                dataGenose = list[0]
            }
        })

        // After a successful submission, continue to the upload screen
        vm.event2.observe(this, Observer {
            it?.let {
                // The loading dialog shows while the request is in progress and is dismissed once
                // it stops.
                if (it.isLoading){
                    showLoading("Mengalihkan")
                } else pDialog?.dismiss()

                if (it.isSuccess == true) {
                    // Navigation waits 300 ms. It needs dataAPS with a non-null namaPengguna and
                    // idPasien, because the !! operators throw otherwise.
                    Handler(Looper.getMainLooper()).postDelayed({
                        gotoWithParam(
                            APSUploadActivity::class.java,
                            listOf("data", "nama", "noRM"),
                            listOf(Gson().toJson(dataGenose), dataAPS!!.namaPengguna!!, dataAPS!!.idPasien!!)
                        )
                        // RESULT_OK tells the calling screen that the flow finished before this
                        // activity closes.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }, 300)
                }
            }
        })

        vm.dataSaveAPS.observe(this,{
            // This observer acts only in screening mode. Outside it, the save result is handled
            // through vm.event alone.
            if(screening){
                // An empty save result is ignored with no message. A first item without idVisit
                // shows a toast and does not submit the screening.
                if(!it.isNullOrEmpty()) {
                    if(it[0].idVisit != null){
                        paramsScreening["id_visit"] = it[0].idVisit ?: ""
                        vmScr.save(paramsScreening)
                    } else {
                        toast("ID_VISIT tidak ditemukan")
                    }
                }
            }
        })

        vm.event.observe(this, Observer {
            // Any dialog that is still showing is closed before the new state is handled, so two
            // loading dialogs never stack.
            if(pDialog != null && pDialog!!.isShowing)pDialog!!.dismiss()
            it?.let {
                if(it.isLoading){
                    showLoading("Mengirim pengajuan APS...")
                } else {
                    pDialog?.dismiss()
                }

                // A null isSuccess means there is no outcome yet, so only the loading state is
                // applied.
                it.isSuccess?.let { isSukses ->
                    if(isSukses){
                        // In screening mode, the success dialog is skipped here because the
                        // dataSaveAPS observer continues to the screening save. That save reports
                        // back through vmScr.event3.
                        if(!screening) {
                            dialogYesNo(false) {
                                dialog, view ->
                                view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_success)
                                view.findViewById<TextView>(R.id.textJudulDialog).text = "Sukses!"
                                view.findViewById<TextView>(R.id.textIsiDialog).text = it.message.toString()
                                view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                                view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                    dialog.dismiss()
                                    // Closing the dialog requests genose data for the patient with
                                    // "N". The response lands in the dataGenose observer.
                                    if (!screening) vm.getGenose(dataAPS?.idPasien!!, "N")
                                }
                                view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                            }
                        }
                    } else dialogYesNo(false) {
                        dialog, view ->
                        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error)
                        view.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
                        view.findViewById<TextView>(R.id.textIsiDialog).text = it.message.toString()
                        view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                            dialog.dismiss()
                        }
                        view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                    }
                }
            }
        })

        // Reports the result of the screening submission that was chained from dataSaveAPS.
        vmScr.event3.observe(this,{
            it?.let {
                if (it.isLoading){
                    showLoading("Mengirim pengajuan APS")
                } else pDialog?.dismiss()

                it.isSuccess?.let { isSukses ->
                    if(isSukses){
                        dialogYesNo(false) {
                            dialog, view ->
                            view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_success)
                            view.findViewById<TextView>(R.id.textJudulDialog).text = "Berhasil!"
                            // Any message containing "berhasil" in any case is replaced. For
                            // example, "Data Berhasil disimpan" becomes "Pengajuan APS Berhasil",
                            // and other messages are shown as they are.
                            view.findViewById<TextView>(R.id.textIsiDialog).text = if (it.message?.lowercase()?.contains("berhasil") == true) "Pengajuan APS Berhasil" else it.message.toString()
                            view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                            view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                dialog.dismiss()
                                // Like the non-screening path, closing the dialog fetches genose
                                // data for the patient.
                                vm.getGenose(dataAPS?.idPasien!!, "N")
                            }
                            view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                        }
                    } else dialogYesNo(false) {
                        dialog, view ->
                        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error)
                        view.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
                        view.findViewById<TextView>(R.id.textIsiDialog).text = it.message
                        view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                            dialog.dismiss()
                        }
                        view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                    }
                }
            }
        })

        // Reports the result of a payment method change started by vm.gantiPembayaran.
        vm.event3.observe(this,{
            it?.let{
                if(it.isLoading){ showLoading("Mengganti Metode Pembayaran") }
                else {
                    // The loading dialog stays up for another 2000 ms before the result is shown.
                    Handler(Looper.getMainLooper()).postDelayed({
                        pDialog?.dismiss()
                        it.isSuccess?.let { isSukses ->
                            it.message?.let { msg ->
                                if(isSukses){
                                    dialogYesNo(false) {
                                            dialog, view ->
                                        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_success);
                                        view.findViewById<TextView>(R.id.textJudulDialog).text = "Sukses!";
                                        view.findViewById<TextView>(R.id.textIsiDialog).text = msg;
                                        view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup";
                                        view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                            dialog.dismiss();
                                            // The activity closes with RESULT_OK only after the
                                            // user dismisses the success dialog.
                                            setResult(Activity.RESULT_OK);
                                            finish()
                                        };
                                        view.findViewById<Button>(R.id.btnNoDialog).visibility =
                                            View.GONE
                                    }
                                } else dialogYesNo(false) {
                                        dialog, view ->
                                    view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error);
                                    view.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!";
                                    view.findViewById<TextView>(R.id.textIsiDialog).text = msg;
                                    view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup";
                                    view.findViewById<Button>(R.id.btnYesDialog)
                                        .setOnClickListener { dialog.dismiss() };
                                    view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                                }
                            }
                        }
                    },2000)
                }
            }
        })
    }

    private fun setButton(){
        // The stored string is parsed only when it is not null, not "said" and not empty.
        // Otherwise dataAPS stays null.
        if (sessionPref.intent() != null && sessionPref.intent() != "said" && sessionPref.intent() != ""){
            dataAPS = Gson().fromJson(sessionPref.intent(), AppointmentAPS::class.java)
        }

        if(intent.getStringExtra("statusPasien") != null){
            // A missing "statusPasien" extra leaves isDrive false.
            isDrive = intent.getStringExtra("statusPasien") == "drive thru"
        }

        if(intent.getStringExtra("screening") == "Y"){
            screening = true
            // This is an unchecked cast of the serializable extra. If the extra is missing, the
            // cast of null to a non-null HashMap throws.
            paramsScreening = intent.getSerializableExtra("screeningValue") as HashMap<String, String>
        }

        // Holds the current payment method when changing. Its values "transfer" and "cash" stop
        // the user from choosing that same tile again.
        val changePembayaran = intent.getStringExtra("pembayaranAwal")
        val isGantiPembayaran = intent.getBooleanExtra("changePayment",false)

        // Must run after isDrive is set above, because choice reads it to decide whether the cash
        // tile is wired.
        choice(isGantiPembayaran, changePembayaran)

        // The total falls back to 0 when the "totalBayar" extra is absent.
        findViewById<TextView>(R.id.textTotalPembAps).text = Tools.formatRupiah(intent.getIntExtra("totalBayar", 0))

        findViewById<Button>(R.id.btnBayarAPS).setOnClickListener {
            dialogYesNo(false) { dialog, view ->
                view.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                view.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian"
                // Any old or new value other than "transfer" is described as pay on site. For
                // example, changing from "cash" to "transfer" reads "dari Bayar di tempat ke
                // Transfer Bank".
                if (!isGantiPembayaran) view.findViewById<TextView>(R.id.textIsiDialog).text = "Apakah Anda ingin menyelesaikan pembayaran sebesar ${Tools.formatRupiah(intent.getIntExtra("totalBayar", 0))}?"
                else view.findViewById<TextView>(R.id.textIsiDialog).text = "Apakah Anda ingin merubah pembayaran dari ${if (changePembayaran == "transfer") "Transfer Bank" else "Bayar di tempat"} ke ${if (bayar == "transfer") "Transfer Bank" else "Bayar di tempat"}?"
                view.findViewById<Button>(R.id.btnYesDialog).text = "Ya"
                view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                    dialog.dismiss()
                    if (isGantiPembayaran) {
                        val params = HashMap<String, String>()
                        // The visit id falls back to "0" when the "idVisit" extra is missing.
                        params["id_visit"] = intent.getStringExtra("idVisit") ?: "0"
                        params["jenis_bayar"] = bayar
                        vm.gantiPembayaran((params))
                    } else {
                        // When the session held no APS data, confirming does nothing and gives no
                        // feedback.
                        if (dataAPS != null) {
                            dataAPS!!.jenisPembayaran = bayar
                            vm.save(dataAPS!!)
                        }
                    }
                }
                view.findViewById<Button>(R.id.btnNoDialog).text = "Tidak"
                view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener { dialog.dismiss() }
            }
        }
    }

    private fun choice(isGantiPembayaran: Boolean, changePembayaran: String?){
        // The virtual account option is hidden when changing the payment, so a change can only go
        // to transfer or cash.
        if(isGantiPembayaran){
            findViewById<LinearLayout>(R.id.btnVABNIAps).visibility = View.GONE
            findViewById<TextView>(R.id.textVAAPS).visibility = View.GONE
        }

        // All three tiles start unselected. A tap gives the chosen tile the red-stroke background
        // and resets the other two.
        findViewById<LinearLayout>(R.id.btnVABNIAps).background = ContextCompat.getDrawable(this, R.drawable.shape_white_no_stroke)
        findViewById<LinearLayout>(R.id.btnTFBNIAps).background = ContextCompat.getDrawable(this, R.drawable.shape_white_no_stroke)
        findViewById<LinearLayout>(R.id.btnCashAps).background = ContextCompat.getDrawable(this, R.drawable.shape_white_no_stroke)

        findViewById<LinearLayout>(R.id.btnVABNIAps).setOnClickListener {
            this.bayar = "va_bni"
            // Any tile choice enables the pay button if it was disabled.
            if(!findViewById<Button>(R.id.btnBayarAPS).isEnabled) findViewById<Button>(R.id.btnBayarAPS).isEnabled = true
            findViewById<LinearLayout>(R.id.btnVABNIAps).background = ContextCompat.getDrawable(this, R.drawable.shape_white_stroke_red)
            findViewById<LinearLayout>(R.id.btnTFBNIAps).background = ContextCompat.getDrawable(this, R.drawable.shape_white_no_stroke)
            findViewById<LinearLayout>(R.id.btnCashAps).background = ContextCompat.getDrawable(this, R.drawable.shape_white_no_stroke)
        }

        findViewById<LinearLayout>(R.id.btnTFBNIAps).setOnClickListener {
            // The old method cannot be chosen again. The toast explains why, and bayar keeps its
            // previous value.
            if(changePembayaran == "transfer"){
                toast("Pembayaran sebelumnya adalah Transfer Bank, silahkan memilih pembayaran yang lain")
            } else {
                this.bayar = "transfer"
                if(!findViewById<Button>(R.id.btnBayarAPS).isEnabled) findViewById<Button>(R.id.btnBayarAPS).isEnabled = true
                findViewById<LinearLayout>(R.id.btnVABNIAps).background = ContextCompat.getDrawable(this, R.drawable.shape_white_no_stroke)
                findViewById<LinearLayout>(R.id.btnTFBNIAps).background = ContextCompat.getDrawable(this, R.drawable.shape_white_stroke_red)
                findViewById<LinearLayout>(R.id.btnCashAps).background = ContextCompat.getDrawable(this, R.drawable.shape_white_no_stroke)
            }
        }

        // For drive thru, the whole pay-on-site section is hidden and the cash listener is never
        // attached, so bayar can never become "cash".
        if(isDrive){
            findViewById<LinearLayout>(R.id.linearBayarDiTempat).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.btnCashAps).setOnClickListener {
                if(changePembayaran == "cash"){
                    toast("Pembayaran sebelumnya adalah Bayar di tempat, silahkan memilih pembayaran yang lain")
                } else {
                    this.bayar = "cash"
                    if(!findViewById<Button>(R.id.btnBayarAPS).isEnabled) findViewById<Button>(R.id.btnBayarAPS).isEnabled = true
                    findViewById<LinearLayout>(R.id.btnVABNIAps).background = ContextCompat.getDrawable(this, R.drawable.shape_white_no_stroke)
                    findViewById<LinearLayout>(R.id.btnTFBNIAps).background = ContextCompat.getDrawable(this, R.drawable.shape_white_no_stroke)
                    findViewById<LinearLayout>(R.id.btnCashAps).background = ContextCompat.getDrawable(this, R.drawable.shape_white_stroke_red)
                }
            }
        }
    }
}
