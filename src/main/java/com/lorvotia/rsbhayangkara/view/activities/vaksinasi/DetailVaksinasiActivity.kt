/*
 * Displays the fields of one HistoryVaksinasi record, received as JSON in the "data" extra, on a
 * read-only detail screen, with "-" for any null field.
 */
package com.lorvotia.rsbhayangkara.view.activities.vaksinasi

import android.os.Bundle
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.HistoryVaksinasi
import kotlinx.android.synthetic.main.activity_detail_vaksinasi.*

class DetailVaksinasiActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_vaksinasi)
        setToolbar("Detail Vaksinasi")


        val intentData = Gson().fromJson(intent.getStringExtra("data"),HistoryVaksinasi::class.java)

        // If the extra is missing, Gson returns null and the labels keep their layout text; dates
        // and status are shown as stored, without reformatting.
        intentData?.apply {
            textNamaVaksinasi.text = nama ?: "-"
            textNIKVaksinasi.text = nik ?: "-"
            textTglLahirVaksinasi.text = tglLahir ?: "-"
            textNoVaksinasi.text = noTelp ?: "-"
            textTglVak1.text = tglVaksin1 ?: "-"
            textTglVak2.text = tglVaksin2 ?: "-"
            textStatusVak.text = status ?: "-"
        }
    }
}
