/*
 * Handles a choice in the swab-purpose spinner by showing the matching detail section and enabling
 * or disabling the button that continues to swab screening. The listener reads the selected item
 * from the spinner in the held root view, not from the position argument. It compares that item as
 * a string against fixed labels. It then empties the date, time and other-purpose fields so that
 * no value from an earlier choice carries over.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import com.lorvotia.rsbhayangkara.R

class APSActivityTujuanSwabListener(
    private val views: View,
    private val activity: APSActivity
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The comparison is by equality, so the spinner items must be exactly these strings. Any
        // other item falls through to the else branch.
        val selectedItem: Any? = views.findViewById<Spinner>(R.id.spinnerTujuanSwab).selectedItem
        when {
            // The placeholder label hides both detail sections, keeps the continue button
            // disabled, and shows a toast asking for a choice.
            selectedItem == "Pilih Tujuan Pemeriksaan" -> {
                activity.toast("Silahkan pilih tujuan pemeriksaan")
                views.findViewById<LinearLayout>(R.id.linearTujuanPenerbangan).visibility =
                    View.GONE
                views.findViewById<LinearLayout>(R.id.linearTujuanLainnya).visibility =
                    View.GONE
                views.findViewById<Button>(R.id.btnToScrSwab).isEnabled = false
            }
            selectedItem == "Penerbangan" -> {
                views.findViewById<LinearLayout>(R.id.linearTujuanPenerbangan).visibility =
                    View.VISIBLE
                views.findViewById<LinearLayout>(R.id.linearTujuanLainnya).visibility =
                    View.GONE
                views.findViewById<Button>(R.id.btnToScrSwab).isEnabled = true
            }
            selectedItem == "Lainnya" -> {
                views.findViewById<LinearLayout>(R.id.linearTujuanLainnya).visibility =
                    View.VISIBLE
                views.findViewById<LinearLayout>(R.id.linearTujuanPenerbangan).visibility =
                    View.GONE
                views.findViewById<Button>(R.id.btnToScrSwab).isEnabled = true
            }
            else -> {
                // Any purpose not listed above needs no extra section but still lets the user
                // continue.
                views.findViewById<LinearLayout>(R.id.linearTujuanPenerbangan).visibility =
                    View.GONE
                views.findViewById<LinearLayout>(R.id.linearTujuanLainnya).visibility =
                    View.GONE
                views.findViewById<Button>(R.id.btnToScrSwab).isEnabled = true
            }
        }
        // These lines run after every branch, so each change of purpose wipes the date, time and
        // other-purpose text already entered.
        views.findViewById<EditText>(R.id.editTglTujuanSwab).text.clear()
        views.findViewById<EditText>(R.id.editJamTujuanSwab).text.clear()
        views.findViewById<EditText>(R.id.editTujuanLainnya).text.clear()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
