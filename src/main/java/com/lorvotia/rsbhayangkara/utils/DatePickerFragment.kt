package com.lorvotia.rsbhayangkara.utils

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lorvotia.rsbhayangkara.R
import java.util.Calendar

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    // The dialog is a date picker that starts on today and reports the chosen date to onDateSet.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val c = Calendar.getInstance()
        return DatePickerDialog(requireContext(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
    }

    @SuppressLint("SetTextI18n")
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val layout = LinearLayout(activity)

        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        layout.orientation = LinearLayout.VERTICAL
        // The picker view takes WRAP_CONTENT params from the unattached layout.
        view.layoutParams = layout.layoutParams

        // The fragment shows only the picker dialog and has no view of its own, so the texts are
        // the host screen's, where it has them.
        val bookText = requireActivity().findViewById<TextView?>(R.id.texttitle)
        bookText?.text = "Date changed..."

        val yearText = requireActivity().findViewById<TextView?>(R.id.textyear)
        yearText?.text = "Year: $year"

        val monthText = requireActivity().findViewById<TextView?>(R.id.week_day)
        monthText?.text = "Month: $month"

        val dayText = requireActivity().findViewById<TextView?>(R.id.day_of_month)
        dayText?.text = "Day of Month: $day"
    }
}
