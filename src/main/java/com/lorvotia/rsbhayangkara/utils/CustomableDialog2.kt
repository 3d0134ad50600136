/*
 * Shows the given layout in a dialog with a transparent window background that back press can
 * dismiss.
 */
package com.lorvotia.rsbhayangkara.utils

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import com.lorvotia.rsbhayangkara.R

class CustomableDialog2(activity: Activity, layout: Int) : Dialog(activity) {

    init {

        val window = activity.window
        val wlp = window.attributes

        // The gravity goes to the host activity's window, the same object as window2, and not to
        // the dialog's own window.
        wlp.gravity = Gravity.CENTER_HORIZONTAL
        val window2 = activity.window
        window2.attributes = wlp

        setTitle(null)
        setCancelable(true)
        setContentView(layout)
        this.window!!.setBackgroundDrawableResource(R.color.bgTransparent)
    }
}
