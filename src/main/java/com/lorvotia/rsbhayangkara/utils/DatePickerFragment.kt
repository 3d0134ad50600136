package com.lorvotia.rsbhayangkara.utils

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lorvotia.rsbhayangkara.R

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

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

        // requireView() throws IllegalStateException if this fragment has no view.
        val bookText = requireView().findViewById<TextView>(R.id.texttitle)
        bookText.text = "Date changed..."

        val yearText = requireView().findViewById<TextView>(R.id.textyear)
        yearText.text = "Year: $year"

        val monthText = requireView().findViewById<TextView>(R.id.week_day)
        monthText.text = "Month: $month"

        val dayText = requireView().findViewById<TextView>(R.id.day_of_month)
        dayText.text = "Day of Month: $day"
    }
}
