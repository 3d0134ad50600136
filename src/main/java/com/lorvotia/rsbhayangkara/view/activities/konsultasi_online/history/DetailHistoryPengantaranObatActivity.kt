/*
 * Shows one medicine-delivery order from the history list. The order arrives as JSON in the "data"
 * intent extra, and only its delivery ID is used to ask CallZoomViewModel for the full detail.
 * vmHandle then observes two LiveData streams: eventDetailObat drives the loading dialog and error
 * toasts, and dataDetailHistoryPengantaranObat fills the screen. Filling the screen means turning
 * payment-gateway and delivery status strings into Indonesian labels and colours, and choosing
 * which payment card (virtual account or biller) to show. The request is started before the
 * observers are attached, and since LiveData delivers its latest value when observation begins, an
 * early result is still shown.
 */
package com.lorvotia.rsbhayangkara.view.activities.konsultasi_online.history

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.DataItemHistoryPengantaranObat
import com.lorvotia.rsbhayangkara.view.view_model.konsultasi_online.CallZoomViewModel
import kotlinx.android.synthetic.main.activity_detail_obat2.*
import java.util.Locale

class DetailHistoryPengantaranObatActivity : BaseActivity() {

    /**
     * Created in onCreate and only read afterwards, so the safe calls on it never skip once the
     * activity is set up.
     */
    private var vm: CallZoomViewModel? = null
    /**
     * Holds the raw payment type and is then overwritten with its display form inside the
     * observer; nothing else reads it.
     */
    private var paymentType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getSession()

        vm = ViewModelProvider(this).get(CallZoomViewModel::class.java)

        setContentView(R.layout.activity_detail_obat2)
        setToolbar("Detail Obat")

        // If the extra is missing, Gson returns null here, and that case is handled by the
        // fallback on the next call.
        val data = Gson().fromJson(
            intent.getStringExtra("data"),
            DataItemHistoryPengantaranObat::class.java
        )

        // A null order or a null delivery ID both send "0" as the ID, so the request is made even
        // without a usable order.
        vm?.detailHistoryPengantaranObat(data?.iD_PENGANTARAN ?: "0")

        vmHandle()
        // Runs after the request and observers are set up, passing the session's KOSONG constant
        // as the notification type.
        sessionPref.typeNotif(sessionPref.KOSONG)
    }

    private fun vmHandle() {
        // While the event reports loading, the dialog stays up, and any other state dismisses it.
        // A toast appears only when isSuccess is exactly false, so a null isSuccess or a null
        // message shows nothing.
        vm?.eventDetailObat?.observe(this, Observer {
            it?.let { event ->
                if (event.isLoading)
                    showLoading("Mengambil data")
                else
                    pDialog?.dismiss()

                if (event.isSuccess == false)
                    event.message?.let { message ->
                        toast(message)
                    }
            }
        })

        // Each emission rewrites every field. A null response or a null data block leaves the
        // screen as it was.
        vm?.dataDetailHistoryPengantaranObat?.observe(this, Observer { obat ->
            obat?.let { it ->
                it.data?.let { data ->
                    textOrderId.text = "Nomor Order: ${data.noorder ?: "-"}"
                    textNamaDokter.text = data.namadokter
                    textBiayaObat.text = data.biayaobat
                    textBiayaPengantaran.text = data.biayapengantaran
                    textTotalBiaya.text = data.totalbayar
                    textItemTglTransaksi.text = data.tanggalpemesanan
                    textNamaBank.text = ""
                    // The listener reads textVa when it is clicked, not when it is set, so it
                    // copies whatever the branches below placed there (a VA number or a payment
                    // code).
                    textVaSalin.setOnClickListener {
                        val simpan =
                            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clipData =
                            ClipData.newPlainText("va", textVa.text.toString())
                        simpan.setPrimaryClip(clipData)
                        toast("Nomor Virtual Account berhasil disalin")
                    }

                    // A "capture" approved by the fraud check ("accept") counts as settled. For
                    // example, capture with accept shows "Transaksi Berhasil" in green, but
                    // capture with any other fraud status falls to the else branch and shows the
                    // raw word "capture".
                    data.transactionstatusmedicine?.let { transactionStatus ->
                        val statusSementara =
                            if (transactionStatus == "capture" && data.fraudstatusmedicine == "accept") {
                                "settlement"
                            } else {
                                transactionStatus
                            }
                        // Only the three known statuses change the text colour. Unknown statuses
                        // keep whatever colour the view already had.
                        val statusAkhir = when (statusSementara) {
                            "settlement" -> {
                                textStatusTransaksi.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.greenText
                                    )
                                )
                                "Transaksi Berhasil"
                            }
                            "pending" -> {
                                textStatusTransaksi.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.quantum_yellow
                                    )
                                )
                                "Menunggu Pembayaran"
                            }
                            "expire" -> {
                                textStatusTransaksi.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.red
                                    )
                                )
                                "Kadaluwarsa"
                            }
                            else -> {
                                statusSementara
                            }
                        }

                        // A null transaction status skips the mapping entirely and shows "-".
                        textStatusTransaksi.text = statusAkhir
                    } ?: run {
                        textStatusTransaksi.text = "-"
                    }

                    // The keys are matched exactly, including case and spacing, so "completed"
                    // would not match "Completed" and would be shown as is.
                    data.statuspengantaran?.let { status ->
                        val statusAkhir = when (status) {
                            "Cancelled" -> {
                                textStatus.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.red
                                    )
                                )
                                "Dibatalkan"
                            }
                            "Finding Driver" -> {
                                textStatus.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.quantum_yellow700
                                    )
                                )
                                "Mencari Kurir"
                            }
                            "Completed" -> {
                                textStatus.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.greenText
                                    )
                                )
                                "Pengiriman Selesai"
                            }
                            "Enroute Drop" -> {
                                textStatus.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.greenText
                                    )
                                )
                                "Menuju titik Pengantaran"
                            }
                            "Enroute Pickup" -> {
                                textStatus.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.greenText
                                    )
                                )
                                "Menuju titik Penjemputan"
                            }
                            "Driver not found" -> {
                                textStatus.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.red
                                    )
                                )
                                "Kurir tidak ditemukan"
                            }
                            "Waiting Process" -> {
                                textStatus.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.quantum_yellow700
                                    )
                                )
                                "Menunggu Pemrosesan"
                            }
                            else -> status
                        }

                        textStatus.text = statusAkhir
                    } ?: run {
                        textStatus.text = "-"
                    }

                    // Payment details are checked in a fixed order: VA number first, then biller
                    // code, then payment code with a store or payment type. Only one branch fills
                    // textNamaBank. The cards are only ever made visible here and never hidden.
                    if (data.vanumbermedicine != null) {
                        cardVa.visibility = View.VISIBLE
                        textVa.text = data.vanumbermedicine
                        textNamaBank.text = data.bankmedicine
                    } else {
                        if (data.billercodemedicine != null) {
                            cardBiller.visibility = View.VISIBLE
                            textBillerCode.text = data.billercodemedicine
                            textBillerKey.text = data.billkeymedicine
                            textNamaBank.text = data.bankmedicine
                        } else {
                            // The payment code goes into textVa, and cardVa is shown when a code
                            // is present. The copy button copies it.
                            textVa.text = data.paymentcodemedicine
                            if (data.paymentcodemedicine != null) {
                                cardVa.visibility = View.VISIBLE
                            }
                            // A store name takes priority over the payment type as the label under
                            // the payment code.
                            if (data.storemedicine != null) {
                                textNamaBank.text = data.storemedicine
                            } else {
                                if (data.paymenttypemedicine != null) {
                                    paymentType = data.paymenttypemedicine.toString()
                                    // For a credit card the bank is appended in upper case, so
                                    // bank "bni" becomes "Kartu Kredit BNI". With no bank, the
                                    // label is just "Kartu Kredit".
                                    if (paymentType == "credit_card") {
                                        paymentType = "Kartu Kredit"
                                        if (data.bankmedicine != null) {
                                            textNamaBank.text =
                                                "$paymentType ${data.bankmedicine!!.toUpperCase(
                                                    Locale.ROOT
                                                )}"
                                        } else {
                                            textNamaBank.text = paymentType
                                        }
                                    } else {
                                        if (paymentType == "danamon_online") {
                                            textNamaBank.text = "Danamon Online"
                                        } else if (paymentType == "akulaku") {
                                            textNamaBank.text = "Akulaku"
                                        } else {
                                            // Any other type is shown upper-cased exactly as
                                            // received, so "bank_transfer" becomes
                                            // "BANK_TRANSFER".
                                            textNamaBank.text =
                                                paymentType.uppercase(Locale.ROOT)
                                        }
                                    }
                                } else {
                                    // Reached only when there is no VA number, biller code, store
                                    // or payment type.
                                    textNamaBank.text = "-"
                                }
                            }
                        }
                    }
                }
            }
        })
    }
}
