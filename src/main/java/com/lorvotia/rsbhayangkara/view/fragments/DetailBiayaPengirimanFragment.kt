/*
 * Reads three session values: the delivery detail as JSON, the fee, and the pushed sale
 * notification as JSON. Both JSON values are parsed once, when the view is created, and the pay
 * button sends those parsed values. It does not re-read them. vm.event decides the outcome. A
 * success closes this dialog and starts payment. A failure that carries a message shows a toast.
 */
package com.lorvotia.rsbhayangkara.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseDialogFragment
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.DetailAlamatPengantaran
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.PushNotifObat
import com.lorvotia.rsbhayangkara.model.response.login.Login
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.activities.midtrans.MidtransObatActivity
import com.lorvotia.rsbhayangkara.view.activities.midtrans.PengantaranViewModel
import com.lorvotia.rsbhayangkara.view.activities.push_notif.MapsPushNotifObatActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The delivery address and fee the map screen stored in the session just before showing this;
 * paying sends them with the pushed sale, then opens the payment on the map screen's launcher.
 */
class DetailBiayaPengirimanFragment : BaseDialogFragment() {

    private val vm: PengantaranViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.popup_biaya_pengiriman, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getSession()
        // Gson returns null for null or empty JSON, hence the safe calls. A missing address shows
        // "-".
        val detail = Gson().fromJson(sessionPref.detailPengantaran(), DetailAlamatPengantaran::class.java)
        view.findViewById<TextView>(R.id.textAlamatPengiriman).text = detail?.alamat ?: "-"
        // A missing fee is formatted as "0".
        view.findViewById<TextView>(R.id.textBiayaPengiriman).text =
            "Rp ${Tools.currencyBanyak(sessionPref.biayaPengantaran() ?: "0")}"
        val push = Gson().fromJson(sessionPref.pushNotif(), PushNotifObat::class.java)
        view.findViewById<Button>(R.id.btnBayarPengiriman).setOnClickListener {
            // Arguments in order: sale id, fee, address, latitude, longitude, phone from the login
            // session, sale cost. Missing values fall back to "0", except the address, which
            // becomes "-", and the phone, which becomes "".
            vm.send(push?.content?.ID_PENJUALAN ?: "0", sessionPref.biayaPengantaran() ?: "0", detail?.alamat ?: "-",
                detail?.latitude ?: "0", detail?.longitude ?: "0",
                Gson().fromJson(sessionPref.session(), Login::class.java)?.noTelp ?: "", push?.content?.BIAYA ?: "0")
        }
        // The observer is tied to the view's lifecycle. An event with a null isSuccess does
        // nothing, and so does a failure with a null message.
        vm.event.observe(viewLifecycleOwner) {
            if (it.isSuccess == true) {
                // The host activity must be MapsPushNotifObatActivity, or the cast throws
                // ClassCastException. The dialog is dismissed before the launch.
                dismiss()
                (requireActivity() as MapsPushNotifObatActivity).register.launch(Intent(requireContext(), MidtransObatActivity::class.java))
            } else if (it.isSuccess == false && it.message != null) toast(it.message)
        }
    }
}
