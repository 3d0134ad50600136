/*
 * Shows a dialog with three cards from popup_data_kesehatan, and each card opens its own screen
 * through gotoWithClose: RiwayatLaboratoriumActivity, RiwayatObatActivity or
 * RiwayatRadiologiActivity. onCreateView only inflates the layout. onViewCreated then keeps the
 * root view, calls getSession and wires the three card clicks.
 */
package com.lorvotia.rsbhayangkara.view.fragments.data_kesehatan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseDialogFragment
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_laboratorium.RiwayatLaboratoriumActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_obat.RiwayatObatActivity
import com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_radiologi.RiwayatRadiologiActivity

class DataKesehatanFragment : BaseDialogFragment() {

    private var views: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.popup_data_kesehatan, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views = view

        getSession()

        // The lookups run on the view passed in, so they only work after inflation. A card ID
        // missing from the layout gives null, and this chained call then fails.
        view.findViewById<CardView>(R.id.btnRiwayatLab).setOnClickListener {
            gotoWithClose(
                RiwayatLaboratoriumActivity::class.java
            )
        }
        view.findViewById<CardView>(R.id.btnRiwayatObat).setOnClickListener {
            gotoWithClose(RiwayatObatActivity::class.java)
        }
        view.findViewById<CardView>(R.id.btnRiwayatRadiologi).setOnClickListener {
            gotoWithClose(
                RiwayatRadiologiActivity::class.java
            )
        }
    }

}
