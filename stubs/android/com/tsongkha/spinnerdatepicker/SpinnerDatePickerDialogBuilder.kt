/*
 * A stand-in for the spinner date picker of com.tsongkha (spinnerdatepicker), which no Maven
 * registry serves, with only what the app calls: a dialog holding Android's own DatePicker in
 * spinner mode, themed with the spinnerTheme style, that gives the picked date (month 0-based)
 * to the OnDateSetListener when OK is pressed.
 */
package com.tsongkha.spinnerdatepicker

import android.app.AlertDialog
import android.content.Context
import android.view.ContextThemeWrapper
import java.util.GregorianCalendar

typealias DatePicker = android.widget.DatePicker

class SpinnerDatePickerDialogBuilder {
    private var context: Context? = null
    private var callBack: DatePickerDialog.OnDateSetListener? = null
    private var theme = 0
    private lateinit var date: IntArray
    private var minDate: Long? = null

    fun context(context: Context?) = apply { this.context = context }

    fun callback(callBack: DatePickerDialog.OnDateSetListener) = apply { this.callBack = callBack }

    fun spinnerTheme(spinnerTheme: Int) = apply { theme = spinnerTheme }

    fun defaultDate(year: Int, monthOfYear: Int, dayOfMonth: Int) =
        apply { date = intArrayOf(year, monthOfYear, dayOfMonth) }

    fun minDate(year: Int, monthOfYear: Int, dayOfMonth: Int) =
        apply { minDate = GregorianCalendar(year, monthOfYear, dayOfMonth).timeInMillis }

    fun build() = DatePickerDialog(context!!, theme, callBack, date, minDate)
}

class DatePickerDialog(context: Context, theme: Int, callBack: OnDateSetListener?, date: IntArray, minDate: Long?) :
    AlertDialog(context) {

    interface OnDateSetListener {
        fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    init {
        val picker = DatePicker(ContextThemeWrapper(context, theme), null, 0, android.R.style.Widget_DatePicker)
        if (minDate != null) picker.minDate = minDate
        picker.updateDate(date[0], date[1], date[2])
        setView(picker)
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok)) { _, _ ->
            picker.clearFocus()
            callBack?.onDateSet(picker, picker.year, picker.month, picker.dayOfMonth)
        }
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel)) { _, _ -> }
    }
}
