/*
 * Shows a full-screen dialog for booking one bed in a ward, with the ward passed in as JSON in the
 * fragment's arguments. On view creation it parses the ward, registers observers on the view model
 * and asks for the ward's beds. It fills the identity fields from the session. The bed list fills
 * a spinner and two parallel lists that map each spinner row to a bed id. The book button
 * validates the form and sends the chosen bed and the user's details through the view model. The
 * observed result then opens a success or failure dialog.
 */
package com.lorvotia.rsbhayangkara.view.activities.kamar_kosong

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.gson.Gson

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseDialogFullFragment
import com.lorvotia.rsbhayangkara.model.response.DataItemKamarKosong
import com.lorvotia.rsbhayangkara.utils.FormValidation

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Full-screen booking dialog. setData keeps the ward in the fragment's arguments, and
 * onViewCreated reads it from there, also when the fragment is re-created.
 */
class BookKamarKosongFragment : BaseDialogFullFragment() {
    private val vm: KamarKosongViewModel by viewModel()
    /**
     * Set only in onViewCreated from the "data" argument; being lateinit, any read before that
     * throws.
     */
    private lateinit var datas: DataItemKamarKosong
    /**
     * Parallel to namaBed: namaBed[i] is the spinner label for the bed whose id is idBed[i], and
     * vmHandle appends to both together.
     */
    private val idBed = mutableListOf<String?>()
    private val namaBed = mutableListOf<String?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.dialog_full)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_book_kamar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbar("Booking Kamar")
        // Must come before getBedData, which reads idUnit and idKelas from datas.
        datas = Gson().fromJson(requireArguments().getString("data"), DataItemKamarKosong::class.java)
        getSession()
        vmHandle()
        getBedData()

        requireView().findViewById<EditText>(R.id.editNIKBookKamar).setText(sessionPref.nik()!!)
        requireView().findViewById<EditText>(R.id.editNamaKamar).setText(datas.namaUnit)
        requireView().findViewById<EditText>(R.id.editKelasKamar).setText(datas.namaKelas)
        requireView().findViewById<EditText>(R.id.editNamaBookKamar).setText(sessionPref.namaUser())
        requireView().findViewById<EditText>(R.id.editNoHPBookKamar).setText(sessionPref.username())

        requireView().findViewById<Button>(R.id.btnBookKamar).setOnClickListener {
            // Only these three fields are validated; the ward name and class fields are filled
            // from datas and not checked.
            val forms = listOf<EditText>(
                requireView().findViewById<EditText>(R.id.editNIKBookKamar),
                requireView().findViewById<EditText>(R.id.editNamaBookKamar),
                requireView().findViewById<EditText>(R.id.editNoHPBookKamar)
            )
            if (FormValidation.validate(forms)) {
                val param = HashMap<String, String>()
                // the spinner row maps to the bed id at the same index
                val bedPos = requireView().findViewById<Spinner>(R.id.spinnerRuangKamar).selectedItemPosition
                // With no bed list the spinner has no rows, so selectedItemPosition is -1
                // (AdapterView.INVALID_POSITION) and the click sends nothing.
                if (bedPos !in idBed.indices) return@setOnClickListener
                param["id_bed"] = idBed[bedPos].toString()
                param["nik"] = requireView().findViewById<EditText>(R.id.editNIKBookKamar).text.toString()
                param["nama"] = requireView().findViewById<EditText>(R.id.editNamaBookKamar).text.toString()
                param["no_telp"] = requireView().findViewById<EditText>(R.id.editNoHPBookKamar).text.toString()
                // Counts characters of the raw text: "0812345" (7) shows the toast, while
                // "08123456" (8) sends the booking.
                if (requireView().findViewById<EditText>(R.id.editNoHPBookKamar).text.length < 8) {
                    toast("Nomor Ponsel harus lebih dari 7 digit")
                } else {
                    vm.bookKamar(param)
                }
            }
        }
    }

    /**
     * Must run before the fragment is shown, as the view reads the ward when it is created.
     */
    fun setData(data: DataItemKamarKosong) {
        arguments = bundleOf("data" to Gson().toJson(data))
    }

    /**
     * Asks for the beds of this ward's unit and class; the answer arrives through dataDetail,
     * observed in vmHandle.
     */
    private fun getBedData() {
        val param = HashMap<String, String>()
        param["id_unit"] = datas.idUnit!!
        param["id_kelas"] = datas.idKelas!!
        vm.getDetailData(param)
    }

    private fun vmHandle() {
        // For a non-empty list, each item adds its room name and bed id at the same index, then
        // the spinner gets a new adapter over namaBed. An empty list leaves the spinner as it was,
        // and only null shows the toast.
        vm.dataDetail.observe(viewLifecycleOwner) {
            if (it !== null) {
                if (it.isNotEmpty()) {
                    for (i in it.indices) {
                        namaBed.add(it[i].namaRuang)
                        idBed.add(it[i].idBed)
                    }
                    val nama = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, namaBed)
                    requireView().findViewById<Spinner>(R.id.spinnerRuangKamar).adapter = nama
                }
            } else {
                toast("FAIL")
            }

        }
        // Tracks the bed-list fetch: a loading dialog while isLoading is true, and pDialog is
        // dismissed otherwise.
        vm.event.observe(viewLifecycleOwner) {
            it?.let {
                if (it.isLoading) {
                    showLoading("Mengambil data kamar")
                } else {
                    pDialog?.dismiss()
                }
            }
        }
        // Tracks the booking sent from the button; a result dialog appears only once both message
        // and isSuccess are non-null, so a pure loading update shows none.
        vm.event2.observe(viewLifecycleOwner) {
            it?.let {
                if (it.isLoading) {
                    showLoading("Mengirim data ...")
                } else {
                    pDialog?.dismiss()
                }
                if (it.message !== null && it.isSuccess !== null) {
                    if (it.isSuccess == true) {
                        dialogYesNo(true) { dialog, v ->
                            v.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_success)
                            v.findViewById<TextView>(R.id.textJudulDialog).text = "Sukses!"
                            v.findViewById<TextView>(R.id.textIsiDialog).text = it.message
                            // On success the message dialog closes first, then this fragment, and
                            // then the booking history screen opens.
                            v.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                dialog.dismiss()
                                dismiss()
                                goto(HistoryKamarKosongActivity::class.java)
                            }
                            v.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                        }
                    } else {
                        dialogYesNo(true) { dialog, v ->
                            v.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_error)
                            v.findViewById<TextView>(R.id.textJudulDialog).text = "Gagal!"
                            v.findViewById<TextView>(R.id.textIsiDialog).text = it.message
                            // On failure only the message dialog closes, so the form stays open
                            // with its input for another try.
                            v.findViewById<Button>(R.id.btnYesDialog).setOnClickListener {
                                dialog.dismiss()
                            }
                            v.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

}
