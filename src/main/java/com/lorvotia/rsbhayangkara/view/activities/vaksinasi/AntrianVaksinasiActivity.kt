/*
 * Shows a vaccination queue ticket for one HistoryVaksinasi record, which arrives as JSON in the
 * "data" extra. It picks the relevant dose date and fills in the queue number, patient details,
 * arrival instructions with that date, and a print timestamp. If the record cannot be parsed, it
 * closes itself.
 */
package com.lorvotia.rsbhayangkara.view.activities.vaksinasi

import android.os.Bundle
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.HistoryVaksinasi
import com.lorvotia.rsbhayangkara.utils.Tools
import kotlinx.android.synthetic.main.activity_antrian_vaksinasi.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AntrianVaksinasiActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_antrian_vaksinasi)

        btnKembaliAntrianVaksin.setOnClickListener { finish() }

        // Gson returns null when the "data" extra is absent, which sends control to the run branch
        // below; HistoryVaksinasiActivity puts its JSON under this same key.
        val s = Gson().fromJson(intent.getStringExtra("data"),HistoryVaksinasi::class.java)
        s?.also {
            // First dose date while no second dose is set, second dose date for the second-dose type
            val tglVaksin = if (it.tglVaksin2 == null && it.jenisVaksin == "1") {
                it.tglVaksin1 ?: ""
            }else if (it.tglVaksin2 != null && it.jenisVaksin == "2") {
                it.tglVaksin2
            }else {
                ""
            }

            textAntrianVaksinasi.text = s.noAntrian ?: "-"
            textPasienVaksin.text = "NIK: ${s.nik ?: "-"}" +
                    "\nNama: ${s.nama ?: "-"}" +
                    "\nNo. Telp: ${s.noTelp ?: "-"}" +
                    "\nTanggal Vaksinasi: ${Tools.changeDateFormatID(tglVaksin,"dd-MM-yyyy","dd-MMMM-yyyy")}"

            textSyaratVaksin3.text = "Silahkan datang ke Parkiran Gedung Baru Rumah Sakit" +
                    "\nBhayangkara Mohamad Hasan Palembang pada hari" +
                    " "+Tools.changeDateFormatID(tglVaksin,"dd-MM-yyyy","EEEE dd MMMM yyyy")+"."

            tglCetakVaksin.text = "Di cetak pada tanggal: ${SimpleDateFormat("dd-MM-yyyy, hh:mm:ss", Locale.getDefault()).format(Date())}"

        } ?: run {
            toast("Gagal generate Nomor Antrian")
            finish()
        }
    }
}
