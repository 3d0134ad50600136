/*
 * Holds no state. onCreateView inflates popup_assessment, and onViewCreated then wires each of its
 * three cards to one self-assessment activity class, which is passed to the inherited
 * gotoWithClose.
 */
package com.lorvotia.rsbhayangkara.view.fragments.assesment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseDialogFragment
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.data_keluarga.DataKeluargaActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_penunjang.RiwayatPenunjangActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_penyakit.RiwayatPenyakitActivity

/**
 * The police self-assessment menu; each card opens its screen and closes the sheet.
 */
class AssessmentFragment : BaseDialogFragment() {

    /**
     * attachToRoot is false because the dialog fragment attaches the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.popup_assessment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each card is looked up in the inflated view. A missing id gives null, which throws
        // NullPointerException here.
        view.findViewById<CardView>(R.id.btnDataKeluarga).setOnClickListener {
            gotoWithClose(DataKeluargaActivity::class.java)
        }
        view.findViewById<CardView>(R.id.btnRiwayatPenyakit).setOnClickListener {
            gotoWithClose(RiwayatPenyakitActivity::class.java)
        }
        view.findViewById<CardView>(R.id.btnRiwayatPenunjang).setOnClickListener {
            gotoWithClose(RiwayatPenunjangActivity::class.java)
        }
    }
}
