/*
 * Shows the status of one virtual-account payment and how to pay it. onCreate reads the intent
 * extras into the id, trxId, va and idVisit fields and builds the request map `param` from them.
 * getData sends that map to vm.cekPembayaran after a short delay. vmHandle observes the view
 * model: dataBriVa fills in the payment views, and event shows or hides the loading dialog and
 * opens the failure dialog. The refresh button and the retry button both send the same stored
 * `param` again, and setCaraBayar works the expandable payment instruction panels.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.utils.Tools
import kotlinx.android.synthetic.main.activity_aps_detail_pembayaran.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class APSDetailPembayaranActivity : BaseActivity() {

    private val vm: APSViewModel by viewModel()
    /**
     * Filled only from the "id" extra. It is both the number shown as the virtual account and the
     * check for refresh: while it stays empty, refresh opens the failure dialog instead of
     * fetching.
     */
    private var id = ""
    private var trxId = ""
    private var va = ""
    private var idVisit = ""
    /**
     * Built once in onCreate and reused unchanged by every getData call, including refresh and
     * retry. If the "id" extra is missing, it stays empty.
     */
    private val param: HashMap<String, String> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aps_detail_pembayaran)

        setToolbar("Detail Pembayaran")
        getSession()
        setCaraBayar()

        // The whole block depends on the "id" extra. trxId defaults to empty, but va and idVisit
        // use !!, so those two extras must also be present or this throws.
        if (intent.getStringExtra("id") != null) {
            id = intent.getStringExtra("id")!!
            trxId = intent.getStringExtra("trxId") ?: ""
            va = intent.getStringExtra("va")!!
            idVisit = intent.getStringExtra("idVisit")!!

            // Chooses between two request shapes. For "va_bri", the id goes in virtual_account and
            // transaksi_id is blank. For any other va, trxId goes in transaksi_id and
            // virtual_account is blank. For example, va "va_bri" with id "123" sends
            // virtual_account=123 and transaksi_id="".
            if (va == "va_bri") {
                param["id_visit"] = idVisit
                param["virtual_account"] = id
                param["transaksi_id"] = ""
                param["jenis_pembayaran"] = va
            } else {
                param["id_visit"] = idVisit
                param["virtual_account"] = ""
                param["transaksi_id"] = trxId
                param["jenis_pembayaran"] = va
            }
        }

        // getData posts its request 300 ms later, so the observers attached by vmHandle are
        // already in place before the request runs.
        getData()
        setButton()
        vmHandle()
    }

    private fun setButton() {
        // Any va other than "va_bri", including empty, gets the BNI image.
        if (va == "va_bri") {
            imgPembAps.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_bri_2020
                )
            )
        } else {
            imgPembAps.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.bni
                )
            )
        }

        // Set once during setup, so the caller receives RESULT_OK however this screen closes:
        // back, the back button, or the failure dialog.
        setResult(Activity.RESULT_OK)

        btnKembaliPembAps.setOnClickListener {
            finish()
        }

        btnRefreshPembAps.setOnClickListener {
            // An empty id means no extras arrived and param is empty, so a fetch is not attempted.
            if (id != "") {
                getData()
            } else {
                dialogGagal()
            }
        }

        textSalinNoVAPemAps.setOnClickListener {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies whatever the number view shows right now. That is the id once data has
            // arrived, and the layout's initial text before then.
            val clip: ClipData = ClipData.newPlainText("va", textNoVAPemAps.text.toString())
            cm.setPrimaryClip(clip)
            toast("Nomor Virtual Account berhasil disalin")
        }
    }

    private fun getData() {
        // Runs on the main looper after 300 ms. Each call queues its own request, so repeated taps
        // send several requests.
        Handler(Looper.getMainLooper()).postDelayed({
            vm.cekPembayaran(param)
        }, 300)
    }

    private fun vmHandle() {
        // Runs for each new value the view model publishes. A null value leaves the views
        // unchanged.
        vm.dataBriVa.observe(this, {
            it?.let { it1 ->
                if (va == "va_bri") {
                    // Both branches show the intent id, so the displayed number does not depend on
                    // the payment type.
                    textNoVAPemAps.text = id
                } else {
                    textNoVAPemAps.text = id
                }

                // A missing amount is shown as a formatted 0.
                textNominalPemAps.text = Tools.formatRupiah(it1.amount?.toInt() ?: 0)
                textKetPemAps.text = it1.keterangan
                // Only the exact string "Y" counts as paid. Any other value, including null, shows
                // unpaid. The expiry row is shown only while the payment is unpaid.
                if (it1.status == "Y") {
                    linearExpiredPembAps.visibility = View.GONE
                    textStatusPemAps.text = "Sudah dibayar"
                    textStatusPemAps.setTextColor(ContextCompat.getColor(this, R.color.greenOnline))
                } else {
                    linearExpiredPembAps.visibility = View.VISIBLE
                    textStatusPemAps.text = "Belum dibayar"
                    textStatusPemAps.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                }
                // Both dates are converted from yyyy-MM-dd HH:mm:ss to dd-MM-yyyy HH:mm:ss, and an
                // empty or null date shows as blank. If either conversion throws, the catch resets
                // both views to their raw strings. So a valid expiry shown next to an unparseable
                // lastUpdate still ends up unformatted.
                try {
                    textExpPemAps.text =
                        if (it1.expiredDate == null || it1.expiredDate == "") {
                            ""
                        } else {
                            Tools.changeDateFormatID(it1.expiredDate!!, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")

                        }
                    textTglPemAps.text =
                        if (it1.lastUpdate == null || it1.lastUpdate == "") {
                            ""
                        } else {
                            Tools.changeDateFormatID(it1.lastUpdate!!, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss")

                        }
                } catch (e: Exception) {
                    textExpPemAps.text = it1.expiredDate ?: ""
                    textTglPemAps.text = it1.lastUpdate ?: ""
                }
            }
        })

        // Loading state and outcome arrive through the same event. isSuccess null means no outcome
        // yet, true does nothing extra, and false offers a retry.
        vm.event.observe(this, {
            it?.let {
                if (it.isLoading) {
                    showLoading("Mengambil data")
                } else {
                    // The safe call covers the case where no loading dialog was ever created.
                    pDialog?.dismiss()
                }
                if (it.isSuccess != null) {
                    if (!it.isSuccess) {
                        dialogGagal()
                    }
                }
            }
        })
    }

    /**
     * Wires nine instruction headers as an accordion. Tapping a header whose panel is GONE shows
     * that panel, hides the other eight, and scrolls. Tapping it again hides only that panel. Only
     * GONE counts as closed, so a panel set to INVISIBLE would be treated as open.
     */
    private fun setCaraBayar() {
        caraATMBNI.setOnClickListener {
            if (textATMBNI.visibility == View.GONE) {
                textATMBNI.visibility = View.VISIBLE
                textMbankBNI.visibility = View.GONE
                textIbankBNI.visibility = View.GONE
                textSMSBNI.visibility = View.GONE
                textOutletBNI.visibility = View.GONE
                textAgentBNI.visibility = View.GONE
                textATMBersama.visibility = View.GONE
                textBankLainBNI.visibility = View.GONE
                textOvoBNI.visibility = View.GONE
                // Scrolls after the new panel is made visible, so its contents come into view.
                waitScroll()
            } else {
                textATMBNI.visibility = View.GONE
            }
        }

        caraMbankBNI.setOnClickListener {
            if (textMbankBNI.visibility == View.GONE) {
                textATMBNI.visibility = View.GONE
                textMbankBNI.visibility = View.VISIBLE
                textIbankBNI.visibility = View.GONE
                textSMSBNI.visibility = View.GONE
                textOutletBNI.visibility = View.GONE
                textAgentBNI.visibility = View.GONE
                textATMBersama.visibility = View.GONE
                textBankLainBNI.visibility = View.GONE
                textOvoBNI.visibility = View.GONE
                waitScroll()
            } else {
                textMbankBNI.visibility = View.GONE
            }
        }

        caraIbankBNI.setOnClickListener {
            if (textIbankBNI.visibility == View.GONE) {
                textATMBNI.visibility = View.GONE
                textMbankBNI.visibility = View.GONE
                textIbankBNI.visibility = View.VISIBLE
                textSMSBNI.visibility = View.GONE
                textOutletBNI.visibility = View.GONE
                textAgentBNI.visibility = View.GONE
                textATMBersama.visibility = View.GONE
                textBankLainBNI.visibility = View.GONE
                textOvoBNI.visibility = View.GONE
                waitScroll()
            } else {
                textIbankBNI.visibility = View.GONE
            }
        }

        caraSmsBNI.setOnClickListener {
            if (textSMSBNI.visibility == View.GONE) {
                textATMBNI.visibility = View.GONE
                textMbankBNI.visibility = View.GONE
                textIbankBNI.visibility = View.GONE
                textSMSBNI.visibility = View.VISIBLE
                textOutletBNI.visibility = View.GONE
                textAgentBNI.visibility = View.GONE
                textATMBersama.visibility = View.GONE
                textBankLainBNI.visibility = View.GONE
                textOvoBNI.visibility = View.GONE
                waitScroll()
            } else {
                textSMSBNI.visibility = View.GONE
            }
        }

        caraOutletBNI.setOnClickListener {
            if (textOutletBNI.visibility == View.GONE) {
                textATMBNI.visibility = View.GONE
                textMbankBNI.visibility = View.GONE
                textIbankBNI.visibility = View.GONE
                textSMSBNI.visibility = View.GONE
                textOutletBNI.visibility = View.VISIBLE
                textAgentBNI.visibility = View.GONE
                textATMBersama.visibility = View.GONE
                textBankLainBNI.visibility = View.GONE
                textOvoBNI.visibility = View.GONE
                waitScroll()
            } else {
                textOutletBNI.visibility = View.GONE
            }
        }

        caraAgentBNI.setOnClickListener {
            if (textAgentBNI.visibility == View.GONE) {
                textATMBNI.visibility = View.GONE
                textMbankBNI.visibility = View.GONE
                textIbankBNI.visibility = View.GONE
                textSMSBNI.visibility = View.GONE
                textOutletBNI.visibility = View.GONE
                textAgentBNI.visibility = View.VISIBLE
                textATMBersama.visibility = View.GONE
                textBankLainBNI.visibility = View.GONE
                textOvoBNI.visibility = View.GONE
                waitScroll()
            } else {
                textAgentBNI.visibility = View.GONE
            }
        }

        caraATMBersama.setOnClickListener {
            if (textATMBersama.visibility == View.GONE) {
                textATMBNI.visibility = View.GONE
                textMbankBNI.visibility = View.GONE
                textIbankBNI.visibility = View.GONE
                textSMSBNI.visibility = View.GONE
                textOutletBNI.visibility = View.GONE
                textAgentBNI.visibility = View.GONE
                textATMBersama.visibility = View.VISIBLE
                textBankLainBNI.visibility = View.GONE
                textOvoBNI.visibility = View.GONE
                waitScroll()
            } else {
                textATMBersama.visibility = View.GONE
            }
        }

        caraBankLainBNI.setOnClickListener {
            if (textBankLainBNI.visibility == View.GONE) {
                textATMBNI.visibility = View.GONE
                textMbankBNI.visibility = View.GONE
                textIbankBNI.visibility = View.GONE
                textSMSBNI.visibility = View.GONE
                textOutletBNI.visibility = View.GONE
                textAgentBNI.visibility = View.GONE
                textATMBersama.visibility = View.GONE
                textBankLainBNI.visibility = View.VISIBLE
                textOvoBNI.visibility = View.GONE
                waitScroll()
            } else {
                textBankLainBNI.visibility = View.GONE
            }
        }

        caraOvoBNI.setOnClickListener {
            if (textOvoBNI.visibility == View.GONE) {
                textATMBNI.visibility = View.GONE
                textMbankBNI.visibility = View.GONE
                textIbankBNI.visibility = View.GONE
                textSMSBNI.visibility = View.GONE
                textOutletBNI.visibility = View.GONE
                textAgentBNI.visibility = View.GONE
                textATMBersama.visibility = View.GONE
                textBankLainBNI.visibility = View.GONE
                textOvoBNI.visibility = View.VISIBLE
                waitScroll()
            } else {
                textOvoBNI.visibility = View.GONE
            }
        }
    }

    /**
     * The 100 ms delay lets layout run after the visibility change, so cardCaraBayarAPS.bottom
     * reflects the expanded panel when the scroll target is read. This is only called from click
     * handlers, so the Handler uses the main thread's looper.
     */
    private fun waitScroll() {
        Handler().postDelayed({
            scrollDetailBayarAPS.smoothScrollTo(0, cardCaraBayarAPS.bottom);
        }, 100)
    }

    /**
     * Reached from refresh with an empty id and from a failed event. "Yes" calls getData again
     * with the same param, even when that map is empty. "No" closes the screen, and the caller
     * still receives the RESULT_OK set earlier.
     */
    private fun dialogGagal() {
        dialogYesNo(false) { d, v ->
            v.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error)
            v.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
            v.findViewById<TextView>(R.id.textIsiDialog).text = "Gagal mengambil data pembayaran!\nUlangi?"

            v.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                d.dismiss()
                getData()
            }

            v.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                d.dismiss()
                finish()
            }
        }
    }
}
