/*
 * Shows dialog_loading with the caller's message in tv_progressmsg, on a transparent background. A
 * null isCancel makes the dialog non-cancelable.
 */
package com.lorvotia.rsbhayangkara.utils

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.lorvotia.rsbhayangkara.R

class ProgressDialog(context: Context, message: String, isCancel: Boolean?) : Dialog(context) {

    init {
        // Unlike in the CustomableDialog classes, this changes the dialog's own window and not the
        // activity's.
        val wlp = window!!.attributes
        wlp.gravity = Gravity.CENTER_HORIZONTAL
        window!!.attributes = wlp

        setTitle(null)
        setCancelable(isCancel ?: false)
        setContentView(R.layout.dialog_loading)
        // The lookup works only after setContentView has inflated the layout, so these two steps
        // must stay in this order.
        val textView: TextView = findViewById(R.id.tv_progressmsg)
        textView.text = message
        window!!.setBackgroundDrawableResource(R.color.bgTransparent)

    }
}
