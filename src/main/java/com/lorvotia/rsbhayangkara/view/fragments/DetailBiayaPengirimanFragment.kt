package com.lorvotia.rsbhayangkara.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseDialogFragment
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.DetailAlamatPengantaran
import com.lorvotia.rsbhayangkara.utils.Tools

/**
 * The delivery address and fee the map screen stored in the session just before showing this.
 */
class DetailBiayaPengirimanFragment : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.popup_biaya_pengiriman, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getSession()
        val detail = Gson().fromJson(sessionPref.detailPengantaran(), DetailAlamatPengantaran::class.java)
        view.findViewById<TextView>(R.id.textAlamatPengiriman).text = detail?.alamat ?: "-"
        view.findViewById<TextView>(R.id.textBiayaPengiriman).text =
            "Rp ${Tools.currencyBanyak(sessionPref.biayaPengantaran() ?: "0")}"
    }
}
