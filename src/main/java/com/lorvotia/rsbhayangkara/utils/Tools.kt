/*
 * Formats dates and rupiah amounts as display strings and creates the app's folder on external
 * storage.
 */
package com.lorvotia.rsbhayangkara.utils

import android.os.Environment
import java.io.File
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Tools {
    /**
     * Indonesian locale, used for month names and for dot-grouped numbers.
     */
    private val ID = Locale("id", "ID")

    /**
     * Returns date unchanged when it does not match from, e.g. "-".
     */
    fun changeDateFormat(date: String, from: String, to: String, locale: Locale = Locale.US): String =
        try {
            // A failed parse throws and is caught below, so callers never see an exception from
            // bad input.
            SimpleDateFormat(to, locale).format(SimpleDateFormat(from, locale).parse(date)!!)
        } catch (e: Exception) {
            date
        }

    /**
     * Same as changeDateFormat, but parsing and output both use Indonesian month and day names.
     */
    fun changeDateFormatID(date: String, from: String, to: String): String = changeDateFormat(date, from, to, ID)

    fun dateFormat(d: Date): String = SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(d)

    fun dateFormat2(d: Date): String = SimpleDateFormat("dd-MM-yyyy", Locale.US).format(d)

    fun dateFormatClock(d: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d)

    fun dateFormatClock2(d: Date): String = SimpleDateFormat("HH:mm", Locale.US).format(d)

    /**
     * For example, 150000 gives "Rp 150.000", and a negative amount keeps its minus sign after "Rp
     * ".
     */
    fun formatRupiah(n: Int): String = "Rp ${currencyBanyak("$n")}"

    /**
     * Groups thousands with dots, e.g. "150000" becomes "150.000".
     */
    fun currencyBanyak(s: String): String = s.toDoubleOrNull()?.let { NumberFormat.getNumberInstance(ID).format(it) } ?: s

    /**
     * Repeated calls leave an existing folder as it is.
     */
    fun checkFolder() {
        File(Environment.getExternalStorageDirectory(), "RSBhayangkara").mkdirs()
    }
}

/**
 * s is "yyyy-MM-dd HH:mm..." (the seconds may be cut off).
 */
fun getDateTimeAppointment(s: String): String = Tools.changeDateFormatID(s, "yyyy-MM-dd HH:mm", "dd MMMM yyyy HH:mm")
