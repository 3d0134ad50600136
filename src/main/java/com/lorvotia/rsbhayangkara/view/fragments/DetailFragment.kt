/*
 * Shows one appointment in a full-screen dialog, and lets the user cancel it and see its payment
 * details. The caller first passes the appointment and the batal flag through setData, which
 * stores them as JSON and a boolean in the arguments. onViewCreated reads them back, fills the
 * text fields, and decides which payment, QR and cancel sections to show. A confirmed cancel sends
 * the appointment id to the view model's batal. vmHandle then reacts to the view model's event
 * stream by showing or hiding a loading dialog, opening the history screen on success, or showing
 * an error dialog on failure.
 */
package com.lorvotia.rsbhayangkara.view.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidmads.library.qrgenearator.QRGEncoder

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.google.zxing.WriterException
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.list_appointment.ListAppointmentItem
import com.lorvotia.rsbhayangkara.view.activities.appointment.AppointmentViewModel
import com.lorvotia.rsbhayangkara.view.activities.history.HistoryFinishActivity

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The constructor's batal value is read only by setData, which copies it into the arguments.
 * onViewCreated reads the flag from the arguments, so the constructor value matters only if
 * setData is called afterwards.
 */
class DetailFragment(val batal: Boolean = false) : DialogFragment() {

    /**
     * Supplied by Koin for this fragment. Its event stream is observed in vmHandle, and batal is
     * called from the cancel confirmation.
     */
    val vm: AppointmentViewModel by viewModel()

    /**
     * The loading dialog last built by showLoading. vmHandle dismisses it when an event arrives
     * with isLoading false. Each showLoading call replaces the reference.
     */
    private var pDialog: AlertDialog? = null
    /**
     * Assigned in onViewCreated from the "data" argument. Reading it before then throws.
     */
    private lateinit var data: ListAppointmentItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the full-screen style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.dialog_full)
    }

    override fun onStart() {
        super.onStart()

        // The dialog is null when the fragment is not shown as a dialog. In that case there is no
        // window to animate.
        if (dialog == null) {
            return
        }
        dialog?.window?.setWindowAnimations(
            R.style.dialog_animation_slide
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if setData was never called, because no arguments exist.
        data = Gson().fromJson(requireArguments().getString("data"), ListAppointmentItem::class.java)

        // Each missing field is shown as "-" rather than left empty.
        view.findViewById<TextView>(R.id.textNamaPengguna).text =
            data.namaPengguna ?: "-"
        view.findViewById<TextView>(R.id.textNamaPoli).text =
            data.namaUnit ?: "-"
        view.findViewById<TextView>(R.id.textTglKunj).text =
            data.tglAppointment ?: "-"
        view.findViewById<TextView>(R.id.textNoAntrian).text =
            data.noAntrian ?: "-"
        view.findViewById<TextView>(R.id.textJadwalDokter).text =
            data.jadwalDokter ?: "-"
        view.findViewById<TextView>(R.id.textNamaDokter).text =
            data.dokter ?: "-"

        view.findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            dismiss()
        }

        // When the batal argument is false, the cancel button and the payment section are hidden.
        // When it is true but jenisPasien is null, both keep their layout defaults.
        if (requireArguments().getBoolean("batal")) {
            if (data.jenisPasien != null) {
                view.findViewById<LinearLayout>(R.id.linearDetailAPS).visibility = View.VISIBLE

                if (data.jenisPembayaran != null) {
                    view.findViewById<CardView>(R.id.cardJenisBayarAPS).visibility = View.VISIBLE

                    // Only the exact value "transfer" gets the online label. Every other value
                    // gets the on-site label.
                    view.findViewById<TextView>(R.id.textJenisBayarAPS).text =
                        if (data.jenisPembayaran == "transfer") "Pembayaran Online" else "Bayar di tempat"

                    // The account card appears for "transfer" or any value containing "va". For
                    // example, "va_bri" takes the virtual-account branch below, while "transfer"
                    // contains no "va" and takes the else branch.
                    if (data.jenisPembayaran == "transfer" || data.jenisPembayaran?.contains("va") == true) {
                        view.findViewById<CardView>(R.id.cardRekeningAPS).visibility = View.VISIBLE

                        // The copy listener captures this variable. It is assigned in both
                        // branches before the listener is set, so a click copies the chosen
                        // number.
                        var noRek = ""

                        // "bri" is tested before "bni", so a value containing both is labelled
                        // BRI. If neither matches, the bank label keeps its layout text, but the
                        // number is still filled in.
                        if (data.jenisPembayaran!!.contains("va")) {
                            if (data.jenisPembayaran!!.contains("bri")) {
                                getView()?.findViewById<TextView>(R.id.textBankBayarAPS)!!.text =
                                    "Virtual Account (BRI)"

                                getView()?.findViewById<TextView>(R.id.textBankBayarAPS)!!
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            R.color.colorBRI
                                        )
                                    )
                            } else if (data.jenisPembayaran!!.contains("bni")) {
                                getView()?.findViewById<TextView>(R.id.textBankBayarAPS)!!.text =
                                    "Virtual Account (BNI)"

                                getView()?.findViewById<TextView>(R.id.textBankBayarAPS)!!
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            R.color.colorBNI
                                        )
                                    )
                            }
                            getView()?.findViewById<TextView>(R.id.textNoBankBayarAPS)!!.text =
                                data.va

                            // A missing virtual-account number is copied as an empty string.
                            noRek = data.va ?: ""

                            // For virtual-account payments the cancel button is hidden, even
                            // though cancel mode is on.
                            view.findViewById<Button>(R.id.btnBatalKunjungan).visibility = View.GONE
                        } else {
                            getView()?.findViewById<TextView>(R.id.textBankBayarAPS)!!.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.colorBNI
                                )
                            )

                            // Plain transfer uses the fixed account number
                            noRek = "6508400001"
                        }

                        // Copies whichever number was chosen above, under the clip label
                        // "noRekAPS", and confirms with a toast.
                        view.findViewById<TextView>(R.id.textSalinAPS).setOnClickListener {
                            val clipboard: ClipboardManager =
                                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip =
                                ClipData.newPlainText("noRekAPS", noRek)
                            clipboard.setPrimaryClip(clip)

                            Toast.makeText(
                                context,
                                "Nomor Rekening berhasil disalin",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        view.findViewById<CardView>(R.id.cardRekeningAPS).visibility = View.GONE
                    }
                }

                // The QR card is shown whenever jenisPasien is present, whatever the payment type.
                view.findViewById<CardView>(R.id.cardQRAPS).visibility = View.VISIBLE
            }
        } else {
            view.findViewById<Button>(R.id.btnBatalKunjungan).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.linearDetailAPS).visibility = View.GONE
        }

        // A new QR dialog is built on each click. It is shown first, and its image is filled in
        // afterwards.
        view.findViewById<TextView>(R.id.btnTampilQR).setOnClickListener {
            val lBuilder = AlertDialog.Builder(requireContext())
            val lInflater = layoutInflater
            val lView = lInflater.inflate(R.layout.dialog_qr, null)
            lBuilder.setView(lView)
            val lDialog = lBuilder.create()
            lDialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
            lDialog.show()

            lView.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
                lDialog.dismiss()
            }

            // Both branches encode urlBarcode's toString, so a missing value is encoded as the
            // text "null".
            val qrCodeString: String
            if (data.statusPembayaran != "0") {
                qrCodeString = data.urlBarcode.toString()
            } else {
                qrCodeString = data.urlBarcode.toString()
            }

            // The full screen width in pixels is used as the QR bitmap size.
            val width = resources.displayMetrics.widthPixels

            val qrgEncoder = QRGEncoder(qrCodeString, null, "TEXT_TYPE", width)
            // If encoding fails, the error is only logged and the image stays empty.
            try {
                val bitmap: Bitmap = qrgEncoder.bitmap
                lView.findViewById<ImageView>(R.id.qrImage).setImageBitmap(bitmap)
            } catch (e: WriterException) {
                Log.v("QR", e.toString())
            }
        }

        view.findViewById<Button>(R.id.btnBatalKunjungan).setOnClickListener {
            // The confirmation dialog is cancelable, so dismissing it without pressing either
            // button sends nothing.
            dialogYesNo(true) { dialog, view ->
                view.findViewById<ImageView>(R.id.imgDialog)
                    .setImageResource(R.drawable.ic_dialog_warning)

                view.findViewById<TextView>(R.id.textJudulDialog).text = "Peringantan!"

                view.findViewById<TextView>(R.id.textIsiDialog).text =
                    "Apakah Anda ingin membatalkan kunjungan?"

                view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                    dialog.dismiss()
                    // Without an id, the confirmation just closes and no request is made. The
                    // reason is always sent empty.
                    if (data.idAppointment != null) {
                        val param: HashMap<String, String> = HashMap()
                        param.put("id_appointment", data.idAppointment!!)
                        param.put("alasan", "")
                        vm.batal(param)
                    }
                }

                view.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                    dialog.dismiss()
                }
            }
        }

        vmHandle()
    }

    private fun vmHandle() {
        // Each event can carry a loading flag, a result, or both. The loading part is handled
        // before the result.
        vm.event.observe(this, Observer {
            it?.let { data ->
                if (data.isLoading) {
                    // Every loading event builds a new dialog and overwrites pDialog. Only the
                    // latest one is dismissed later.
                    showLoading("Mengirim data...")
                } else pDialog?.dismiss()

                // A null isSuccess means the event only changed the loading state.
                data.isSuccess?.let { status ->
                    if (status) {
                        // On success the fragment is dismissed, the history screen is opened, and
                        // the server message is shown as a toast if present.
                        dismiss()
                        startActivity(
                            Intent(
                                requireActivity(),
                                HistoryFinishActivity::class.java
                            )
                        )

                        data.message?.let { msg ->
                            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // Failure reuses the yes/no layout as a single-button error box. The No
                        // button is hidden and Yes is relabelled to close.
                        dialogYesNo(true) { dialog, view ->
                            view.findViewById<ImageView>(R.id.imgDialog)
                                .setImageResource(R.drawable.ic_dialog_error)

                            view.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"

                            view.findViewById<TextView>(R.id.textIsiDialog).text = data.message

                            view.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                            view.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                dialog.dismiss()
                            }
                            view.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                        }
                    }
                }
            }
        })
    }

    fun setData(data: ListAppointmentItem?) {
        // Must be called before the fragment's view is created. The appointment and batal are
        // kept in the arguments, so a re-created fragment shows the same. A null argument throws
        // here rather than later.
        arguments = bundleOf("data" to Gson().toJson(data!!), "batal" to batal)
    }

    /**
     * A null isCancel is treated as cancelable. The dialog is shown before onShow runs, so the
     * callback fills in the text and wires the buttons of a visible dialog. It receives the dialog
     * so its buttons can dismiss it.
     */
    fun dialogYesNo(isCancel: Boolean?, onShow: (AlertDialog, View) -> Unit) {

        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())

        val inflater: LayoutInflater = layoutInflater

        val dialogLayout: View = inflater.inflate(R.layout.dialog_yesno, null)
        builder.setView(dialogLayout)

        val dialog: AlertDialog = builder.create()
        dialog.setCancelable(isCancel ?: true)
        dialog.window?.setBackgroundDrawableResource(R.color.bgTransparent)
        dialog.show()

        onShow(dialog, dialogLayout)
    }

    /**
     * The loading dialog cannot be cancelled by the user. It closes only when vmHandle dismisses
     * it through pDialog.
     */
    fun showLoading(text: String) {
        val lBuilder = AlertDialog.Builder(requireContext())
        val lInflater = layoutInflater
        val lView = lInflater.inflate(R.layout.dialog_loading, null)
        lView.findViewById<TextView>(R.id.textLoading).text = text
        lBuilder.setView(lView)
        pDialog = lBuilder.create()
        pDialog!!.setCancelable(false)
        pDialog!!.window?.setBackgroundDrawableResource(R.color.bgTransparent)
        pDialog!!.show()
    }
}
