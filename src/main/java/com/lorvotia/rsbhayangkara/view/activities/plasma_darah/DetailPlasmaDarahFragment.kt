/*
 * Shows one plasma request in a full-screen dialog. The caller must call setData before show: it
 * stores the item as JSON in the fragment arguments under the key "data". onViewCreated parses
 * that JSON back with Gson and copies eight fields into their TextViews.
 */
package com.lorvotia.rsbhayangkara.view.activities.plasma_darah

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.gson.Gson

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseDialogFullFragment
import com.lorvotia.rsbhayangkara.model.response.plasma_darah.DataItemPlasma

class DetailPlasmaDarahFragment : BaseDialogFullFragment() {

    /**
     * Read in onViewCreated from the arguments that setData keeps, so a re-created fragment shows
     * the same request.
     */
    private lateinit var datas: DataItemPlasma

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so the full-screen dialog_full
        // theme applies to it.
        setStyle(STYLE_NORMAL, R.style.dialog_full)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_detail_plasma_darah, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbar("Rincian Pengajuan Plasma")
        // requireArguments throws IllegalStateException when no arguments were set, so setData
        // must run before the fragment is shown.
        datas = Gson().fromJson(requireArguments().getString("data"), DataItemPlasma::class.java)
        val textStatusPlasmaDetail = requireView().findViewById<TextView>(R.id.textStatusPlasmaDetail)
        // Each value is shown as stored. Unlike the list row, no "-" placeholder is put in for a
        // null field.
        textStatusPlasmaDetail.text = datas.status
        val textNamaPlasmaDetail = requireView().findViewById<TextView>(R.id.textNamaPlasmaDetail)
        textNamaPlasmaDetail.text = datas.nama
        val textNIKPlasmaDetail = requireView().findViewById<TextView>(R.id.textNIKPlasmaDetail)
        textNIKPlasmaDetail.text = datas.nik
        val textDomisiliPlasmaDetail = requireView().findViewById<TextView>(R.id.textDomisiliPlasmaDetail)
        textDomisiliPlasmaDetail.text = datas.domisili
        val textNoHpPlasmaDetail = requireView().findViewById<TextView>(R.id.textNoHpPlasmaDetail)
        textNoHpPlasmaDetail.text = datas.noHp
        val textPermintaanPlasmaDetail = requireView().findViewById<TextView>(R.id.textPermintaanPlasmaDetail)
        textPermintaanPlasmaDetail.text = datas.tipe
        val textDarahPlasmaDetail = requireView().findViewById<TextView>(R.id.textDarahPlasmaDetail)
        textDarahPlasmaDetail.text = datas.namaStokDarah
        val textJumlahPlasmaDetail = requireView().findViewById<TextView>(R.id.textJumlahPlasmaDetail)
        textJumlahPlasmaDetail.text = datas.jumlah

    }

    /**
     * The item is stored as a JSON string in the arguments, not kept in a field. The Bundle
     * therefore holds only a plain string, which the framework keeps when it re-creates the
     * fragment.
     */
    fun setData(data: DataItemPlasma) {
        arguments = bundleOf("data" to Gson().toJson(data))
    }


}
