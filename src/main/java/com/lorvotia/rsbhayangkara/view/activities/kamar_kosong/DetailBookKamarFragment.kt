/*
 * Shows one booking read-only in a full-screen dialog. It reads the booking as JSON from the
 * fragment's "data" argument when the view is created. It colours the status and shows or hides
 * the expiry card by that status, then copies the booking's fields into the text views.
 */
package com.lorvotia.rsbhayangkara.view.activities.kamar_kosong

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.gson.Gson

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseDialogFullFragment
import com.lorvotia.rsbhayangkara.model.response.BookKamar

/**
 * Read-only view of one booking. setData keeps the booking in the fragment's arguments, so the
 * view reads it again when the fragment is re-created.
 */
class DetailBookKamarFragment : BaseDialogFullFragment() {
    private lateinit var datas: BookKamar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.dialog_full)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_detail_book_kamar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbar("Rincian Booking Kamar")
        // Must run before the field writes below; the "data" key has to match the one setData
        // writes.
        datas = Gson().fromJson(requireArguments().getString("data"), BookKamar::class.java)

        requireView().findViewById<TextView>(R.id.textStatusBookDetail).text = datas.status
        // Only the exact string "batal" gets red text and hides the expiry card. Any other status,
        // null included, takes the green branch and shows waktuKadaluarsa.
        if (datas.status == "batal") {
            requireView().findViewById<TextView>(R.id.textStatusBookDetail).setTextColor(ContextCompat.getColor(requireActivity(),R.color.red))
            requireView().findViewById<CardView>(R.id.linearCardKadaluarsa).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.textStatusBookDetail).setTextColor(ContextCompat.getColor(requireActivity(),R.color.greenText))
            // The expiry time is written only in this branch; for "batal" the card is hidden, so
            // its text is left unset.
            requireView().findViewById<TextView>(R.id.textKadaluarsaBookDetail).text = datas.waktuKadaluarsa
            requireView().findViewById<CardView>(R.id.linearCardKadaluarsa).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.textNamaKamarBookDetail).text = datas.namaUnit
        requireView().findViewById<TextView>(R.id.textKelasBookDetail).text = datas.namaKelas
        requireView().findViewById<TextView>(R.id.textRuangBookDetail).text = datas.namaRuang
        requireView().findViewById<TextView>(R.id.textWaktuBookDetail).text = datas.waktu
        requireView().findViewById<TextView>(R.id.textNIKBookDetail).text = datas.nip
        requireView().findViewById<TextView>(R.id.textNamaBookDetail).text = datas.nama
        requireView().findViewById<TextView>(R.id.textNoBookDetail).text = datas.noHP
    }

    /**
     * Must be called before the fragment is shown, since onViewCreated requires this argument.
     */
    fun setData(data: BookKamar) {
        arguments = bundleOf("data" to Gson().toJson(data))
    }
}
