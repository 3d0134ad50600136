/*
 * Shows a dialog form that registers a new patient from a name, phone number, birth date and NIK.
 * validate checks the input in stages and then asks for a yes/no confirmation. Only after that
 * does it pass the four values to RegisterViewModel.registerPasienBaru. vmHandle watches that view
 * model's events: it shows or hides a progress dialog, and on success it hands the returned
 * message to the activity-scoped LoginSharedViewModel and closes the fragment. The birth date
 * field is filled by a spinner date picker, which calls back into onDateSet.
 */
package com.lorvotia.rsbhayangkara.view.fragments.register_pasien_baru

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseDialogFragment
import com.lorvotia.rsbhayangkara.base.Events
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.activities.login.LoginSharedViewModel
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar

class RegisterPasienBaruFragment : BaseDialogFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Scoped to this fragment through Koin, while vmShared comes from activityViewModels, so the
     * host activity and its other fragments see the same instance.
     */
    private val vm: RegisterViewModel by viewModel()

    private val vmShared: LoginSharedViewModel by activityViewModels()

    private var views: View? = null

    /**
     * Captured once, when the fragment instance is created. thisAMonth adds 1 to the zero-based
     * Calendar.MONTH, so March is stored as 3.
     */
    private var date: Calendar = Calendar.getInstance()
    private var thisAYear: Int = date.get(Calendar.YEAR)
    private var thisAMonth: Int = date.get(Calendar.MONTH) + 1
    private var thisADay: Int = date.get(Calendar.DAY_OF_MONTH)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_register_pasien_baru, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.views = view

        getSession()

        vmHandle()

        // Opens the picker on 1 January 1970. The month argument 0 means January, because
        // onDateSet treats monthOfYear as zero-based.
        requireView().findViewById<EditText>(R.id.editTglLahirRegister).setOnClickListener {
            showDate(1970, 0, 1, R.style.DatePickerSpinner)
        }

        // Each editor listener returns false, so the IME action is not consumed and the keyboard's
        // default handling still runs after the next field is made focusable.
        requireView().findViewById<EditText>(R.id.editNamaLengkap).setOnEditorActionListener(TextView.OnEditorActionListener {p0, p1, p2 ->

            if (p1 == EditorInfo.IME_ACTION_NEXT) {
                requireView().findViewById<EditText>(R.id.editNomorHP).isFocusable = true
            }

            false
        })

        requireView().findViewById<EditText>(R.id.editNomorHP).setOnEditorActionListener(TextView.OnEditorActionListener { p0, p1, p2 ->

            if (p1 == EditorInfo.IME_ACTION_NEXT) {
                requireView().findViewById<EditText>(R.id.editTglLahirRegister).isFocusable = true
            }

            false
        })

        requireView().findViewById<EditText>(R.id.editTglLahirRegister).setOnEditorActionListener(TextView.OnEditorActionListener { p0, p1, p2 ->

            if (p1 == EditorInfo.IME_ACTION_NEXT) {
                requireView().findViewById<EditText>(R.id.editNIKRegister).isFocusable = true
            }

            false
        })

        // Pressing Done on the last field runs the same checks as the register button.
        requireView().findViewById<EditText>(R.id.editNIKRegister).setOnEditorActionListener(TextView.OnEditorActionListener { p0, p1, p2 ->

            if (p1 == EditorInfo.IME_ACTION_DONE) {
                validate()
            }

            false
        })

        requireView().findViewById<Button>(R.id.btnRegPasienBaru).setOnClickListener {
            validate()
        }

        // The initial text uses today's day and month with the fixed year 1970, and the day is not
        // zero-padded. On the 5th of a month it starts with "5-", whereas onDateSet would write
        // "05-".
        requireView().findViewById<EditText>(R.id.editTglLahirRegister).setText(
            "${thisADay}-${Tools.changeDateFormat(thisAMonth.toString(),"MM","MMM")}-1970"
        )
    }

    /**
     * Checks name and phone first, then the phone length, then birth date and NIK. The
     * confirmation dialog appears only when all three pass, and each failing stage stops the rest.
     */
    private fun validate(){

        val inputIdentitas: List<EditText> = listOf(
            requireView().findViewById(R.id.editTglLahirRegister),
            requireView().findViewById(R.id.editNIKRegister)
        )

        val otherInput: List<EditText> = listOf(
            requireView().findViewById(R.id.editNamaLengkap),
            requireView().findViewById(R.id.editNomorHP)
        )

        if(FormValidation.validate(otherInput)){

            // Phone numbers of 1 to 7 digits are rejected
            val phone = requireView().findViewById<EditText>(R.id.editNomorHP).text.length
            // Counts characters of the field text. Seven characters are rejected and eight pass,
            // while an empty field (length 0) is not caught by this check.
            if (phone in 1..7){

                this.toast("Nomor telepon harus lebih dari 7 digit")

            }else {

                if (FormValidation.validate(inputIdentitas)) {

                    // The birth date is sent exactly as displayed, in the day-month-year text
                    // built by onDateSet or the initial setText. The map is built before the
                    // dialog opens, so edits made while the dialog is shown are not included.
                    val data: HashMap<String, String> = hashMapOf(
                        "no_ktp" to requireView().findViewById<EditText>(R.id.editNIKRegister).text.toString(),
                        "nama" to requireView().findViewById<EditText>(R.id.editNamaLengkap).text.toString(),
                        "tanggal_lahir" to requireView().findViewById<EditText>(R.id.editTglLahirRegister).text.toString(),
                        "no_telp" to requireView().findViewById<EditText>(R.id.editNomorHP).text.toString()
                    )

                    // Registration starts only from the Ya button, which dismisses the dialog
                    // before calling the view model. Tidak just closes the dialog, and the form
                    // stays open.
                    this.dialogYesNo(false,
                        { dialog, vi ->
                            vi.findViewById<ImageView>(R.id.imgDialog)
                                .setImageResource(R.drawable.ic_dialog_warning)
                            vi.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                            vi.findViewById<TextView>(R.id.textIsiDialog).text =
                                "Pastikan nomor yang anda masukkan benar\n\nPassword akan dikirim \nke nomor yang anda masukkan"
                            vi.findViewById<Button>(R.id.btnYesDialog).text = "Ya"
                            vi.findViewById<Button>(R.id.btnYesDialog).apply {
                                setOnClickListener {
                                    dialog.dismiss()
                                    vm.registerPasienBaru(data)
                                }
                            }
                            vi.findViewById<Button>(R.id.btnNoDialog).text = "Tidak"
                            vi.findViewById<Button>(R.id.btnNoDialog).setOnClickListener {
                                dialog.dismiss()
                            }
                        }
                    )
                }
            }
        }

    }

    private fun vmHandle(){

        // Bound to viewLifecycleOwner, so events stop being delivered once the fragment's view is
        // destroyed.
        vm.event.observe(viewLifecycleOwner, Observer {
            when(it){
                is Events ->{
                    if(it.isLoading){
                        // The loading text reads the phone field at the moment the event arrives.
                        this.showLoading("Mendaftarkan ${requireView().findViewById<EditText>(R.id.editNomorHP).text} ")
                    }else {
                        this.pDialog?.dismiss()
                    }

                    // The result is handled independently of the loading branch above. Values
                    // other than true or false fall to the empty else branch and do nothing.
                    when (it.isSuccess){
                        true -> {
                            if(it.message != null) {
                                // On success the message is passed on through setPassword before
                                // the fragment closes. If the message is null, the fragment stays
                                // open.
                                vmShared.setPassword(it.message)
                                this.dismiss()
                            }
                        }
                        false -> {
                            if(it.message != null) {
                                this.dialogYesNo(false,
                                    { dialog, vi ->
                                        vi.findViewById<ImageView>(R.id.imgDialog)
                                            .setImageResource(R.drawable.ic_dialog_warning)
                                        vi.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                                        vi.findViewById<TextView>(R.id.textIsiDialog).text = it.message.toString()
                                        vi.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                                        vi.findViewById<Button>(R.id.btnYesDialog).apply {
                                            setOnClickListener {
                                                dialog.dismiss()
                                            }
                                        }
                                        // Hiding the No button leaves Tutup as the only way to
                                        // close this error dialog.
                                        vi.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                                    }
                                )
                            }
                        }
                        else -> {}
                    }
                }
            }
        })

    }

    /**
     * Picking zero-based month 6, day 3 and year 1985 stores thisAMonth 7 and writes "03-"
     * followed by the converted month 7 and "-1985". A single-digit day gets a leading zero.
     */
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        thisAMonth = monthOfYear+1
        thisADay = dayOfMonth
        thisAYear = year

        requireView().findViewById<EditText>(R.id.editTglLahirRegister).setText(
            "${if (thisADay.toString().length == 1) "0$thisADay" else "$thisADay"}-${Tools.changeDateFormat(thisAMonth.toString(),"MM","MMM")}-${year}"
        )
        requireView().findViewById<EditText>(R.id.editTglLahirRegister).isEnabled = true

    }

    /**
     * Because the fragment itself is the callback, the chosen date arrives in onDateSet. The
     * builder takes the activity as its context, so it relies on the fragment being attached when
     * called.
     */
    fun showDate(year: Int, monthOfYear: Int, dayOfMonth: Int, spinnerTheme: Int) {
        SpinnerDatePickerDialogBuilder()
            .context(activity)
            .callback(this)
            .spinnerTheme(spinnerTheme)
            .defaultDate(year, monthOfYear, dayOfMonth)
            .build()
            .show()
    }

}
