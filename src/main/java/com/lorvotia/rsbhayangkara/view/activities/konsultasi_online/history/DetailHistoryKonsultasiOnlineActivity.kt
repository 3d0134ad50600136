/*
 * Shows the details of one online-consultation payment, built entirely from extras in the
 * launching Intent, and lets the user cancel it while it is still pending. onCreate first copies
 * the extras into fields, then chooses which payment card to show: virtual account, biller code
 * and key, or payment code with a store or payment-type label. It then maps the transaction status
 * to a label, colour and icon, and fills in the order, date, doctor, hour and amount. The cancel
 * button sends the transaction id to BatalInvoiceViewModel.batalkan, and the observer on
 * eventSelesai closes the screen when that call reports success.
 */
package com.lorvotia.rsbhayangkara.view.activities.konsultasi_online.history

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.view_model.konsultasi_online.BatalInvoiceViewModel

import java.util.Locale

import org.koin.androidx.viewmodel.ext.android.viewModel

class DetailHistoryKonsultasiOnlineActivity : BaseActivity() {
    /**
     * These fields stay null when the matching extra is absent, and the null checks below use that
     * to pick a layout branch.
     */
    private var order_id: String? = null
    private var transaksi_time: String? = null
    private var transaksi_status: String? = null
    private var expired: String? = null
    private var nominal: String? = null
    private var bank: String? = null
    private var va: String? = null
    private var BILLER_CODE: String? = null
    private var BILL_KEY: String? = null
    private var payment_code: String? = null
    private var store: String? = null


    private var nama_dokter: String? = null
    private var tgl_praktek: String? = null
    private var jam_praktek: String? = null
    /**
     * Unlike the fields above, these three are never null, because onCreate falls back to "-" when
     * the extra is missing.
     */
    private var paymentType: String = ""
    private var jamKonsultasi: String = ""
    private var fraudStatus: String = ""
    private var idTransaksi: String? = null
    /**
     * The view model is created lazily by Koin on first access and is scoped to this activity.
     */
    private val viewModel: BatalInvoiceViewModel by viewModel()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_histori)
        setToolbar("Detail Transaksi")

        order_id = intent.getStringExtra("order_id")
        transaksi_time = intent.getStringExtra("transaksi_time")
        transaksi_status = intent.getStringExtra("transaksi_status")
        expired = intent.getStringExtra("expired")
        tgl_praktek = intent.getStringExtra("tgl_praktek")
        jam_praktek = intent.getStringExtra("jam_praktek")
        nominal = intent.getStringExtra("nominal")
        bank = intent.getStringExtra("bank")

        va = intent.getStringExtra("va")

        nama_dokter = intent.getStringExtra("nama_dokter")
        BILL_KEY = intent.getStringExtra("BILL_KEY")
        BILLER_CODE = intent.getStringExtra("BILLER_CODE")

        payment_code = intent.getStringExtra("payment_code")
        store = intent.getStringExtra("store")

        idTransaksi = intent.getStringExtra("id_transaksi")
        // With the "-" fallback, none of the paymentType comparisons below match, so the label
        // falls to the last branch and shows "-".
        paymentType = intent.getStringExtra("paymentType") ?: "-"
        jamKonsultasi = intent.getStringExtra("jamKonsultasi") ?: "-"
        fraudStatus = intent.getStringExtra("fraudStatus") ?: "-"

        System.out.println("id transaksi"+idTransaksi)

        // The branches are checked in priority order: va first, then BILLER_CODE, then payment
        // code or store. If both va and BILLER_CODE arrive, only the virtual-account card appears.
        if (va != null){
            findViewById<TextView>(R.id.textVa).text = va
            findViewById<LinearLayout>(R.id.cardVa).visibility = View.VISIBLE

            findViewById<TextView>(R.id.textNamaBank).text = bank

            // Tapping the number copies the text currently shown in textVa to the clipboard as
            // plain text with the label "va".
            findViewById<TextView>(R.id.textVa).setOnClickListener {
                val pos = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val c =
                    ClipData.newPlainText("va", findViewById<TextView>(R.id.textVa).text.toString())
                pos.setPrimaryClip(c)
                toast("Nomor Virtual Account berhasil disalin")
            }
        }else if (BILLER_CODE != null){
            findViewById<TextView>(R.id.textBillerCode).text = BILLER_CODE
            findViewById<TextView>(R.id.textBillerKey).text = BILL_KEY
            findViewById<LinearLayout>(R.id.cardBiller).visibility = View.VISIBLE

            findViewById<TextView>(R.id.textNamaBank).text = bank

        }else {

            // A payment code reuses the virtual-account card and text view, so the copy listener
            // below copies the payment code.
            if (payment_code != null) {
                findViewById<TextView>(R.id.textVa).text = payment_code
                findViewById<LinearLayout>(R.id.cardVa).visibility = View.VISIBLE
            }
            // A store name takes precedence over any paymentType label for the bank-name text.
            if (store != null) {
                findViewById<TextView>(R.id.textNamaBank).text = store
            } else if (paymentType == "credit_card") {
                // paymentType is overwritten only for display. With bank "bni" the label becomes
                // "Kartu Kredit BNI". With a null bank the label keeps its layout default.
                paymentType = "Kartu Kredit"
                if (bank != null) {
                    findViewById<TextView>(R.id.textNamaBank).text = "${paymentType} ${bank?.uppercase(Locale.ROOT)}"
                }
            }else if (paymentType == "danamon_online"){
                findViewById<TextView>(R.id.textNamaBank).text = "Danamon Online"
            }else if (paymentType == "akulaku"){
                findViewById<TextView>(R.id.textNamaBank).text = "Akulaku"
            } else {
                // Any other payment type is shown in upper case using the root locale, so "abc"
                // becomes "ABC".
                findViewById<TextView>(R.id.textNamaBank).text = paymentType.uppercase(Locale.ROOT)
            }

            // This listener is attached even when payment_code is null, in which case it copies
            // whatever textVa holds.
            findViewById<TextView>(R.id.textVa).setOnClickListener {
                val pos = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val c =
                    ClipData.newPlainText("va", findViewById<TextView>(R.id.textVa).text.toString())
                pos.setPrimaryClip(c)
                toast("Nomor Virtual Account berhasil disalin")
            }
        }

        // A "capture" that passed the fraud check ("accept") is treated as paid, so it falls into
        // the settlement branch below.
        if (transaksi_status == "capture" && fraudStatus == "accept"){
            transaksi_status = "settlement"
        }

        // Calling equals on the nullable String returns false for null. Statuses other than these
        // three leave the status views at their layout defaults and keep the cancel button in its
        // layout state.
        if (transaksi_status.equals("settlement")){
            findViewById<TextView>(R.id.textStatus).text = "Transaksi Berhasil"
            findViewById<TextView>(R.id.textStatus).setTextColor(ContextCompat.getColor(this, R.color.greenText))
            // A paid or expired transaction has no payment deadline, so that row is hidden.
            findViewById<LinearLayout>(R.id.linearBatasBayar).visibility = View.GONE
            findViewById<ImageView>(R.id.imgDetailBayar).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_detail_pembayaran_green))
        }else if (transaksi_status.equals("expire")){
            findViewById<TextView>(R.id.textStatus).text = "Kadaluarsa"
            findViewById<TextView>(R.id.textStatus).setTextColor(ContextCompat.getColor(this, R.color.red))
            findViewById<LinearLayout>(R.id.linearBatasBayar).visibility = View.GONE
            findViewById<ImageView>(R.id.imgDetailBayar).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_detail_pembayaran_red))
        }else if (transaksi_status.equals("pending")){
            findViewById<TextView>(R.id.textStatus).text = "Menunggu Pembayaran"
            findViewById<TextView>(R.id.textStatus).setTextColor(ContextCompat.getColor(this, R.color.quantum_yellow))
            // The cancel button is made visible only here, for pending transactions.
            findViewById<Button>(R.id.btnBatal).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgDetailBayar).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_detail_pembayaran_orange))
        }

        findViewById<TextView>(R.id.textOrderId).text = "Order ID $order_id"
        findViewById<TextView>(R.id.textItemTglTransaksi).text =
            if(transaksi_time != null) Tools.changeDateFormatID(transaksi_time.toString(), "yyyy-MM-dd HH:mm", "dd MMMM yyyy HH:mm") else "-"
        findViewById<TextView>(R.id.textExpired).text = expired
        findViewById<TextView>(R.id.textNamaDokter).text = nama_dokter
        findViewById<TextView>(R.id.textItemJam).text = jamKonsultasi
        // The amount is formatted by Tools.currencyBanyak and prefixed with "Rp ".
        findViewById<TextView>(R.id.textTotalBayar).text = "Rp ${Tools.currencyBanyak(nominal.toString())}"

        // The activity finishes only when isSuccess is true. Any message is shown as a toast
        // whether or not the cancellation succeeded.
        viewModel.eventSelesai.observe(this) {
            if (it != null) {
                if (it.isLoading) {

                }

                if (it?.isSuccess != null && it.isSuccess!!) {
                    finish()
                }

                if (it.message != null) {
                    toast(it.message.toString())
                }
            }
        }
        findViewById<Button>(R.id.btnBatal).setOnClickListener {
            // The transaction id comes from the "id_transaksi" extra read in onCreate. The result
            // arrives later through the eventSelesai observer above.
            viewModel.batalkan(idTransaksi.toString())
            System.out.println("id transaksi"+idTransaksi)
        }


    }
}
