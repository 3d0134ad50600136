/*
 * Shows the given layout in a dialog built with the caller's theme, on a white background,
 * cancelable as the caller chooses. Once the dialog is created, onCreate stretches its window to
 * fill the screen and sets an animation style.
 */
package com.lorvotia.rsbhayangkara.utils

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.lorvotia.rsbhayangkara.R

class CustomableDialogFullSreen(activity: Activity, layout: Int, cancelable: Boolean, theme: Int) : Dialog(activity, theme) {

    init {

        val window = activity.window
        val wlp = window.attributes

        wlp.gravity = Gravity.CENTER_HORIZONTAL
        val window2 = activity.window
        window2.attributes = wlp

        setTitle(null)
        setCancelable(cancelable)
        setContentView(layout)
        this.window!!.setBackgroundDrawableResource(R.color.white)
    }

    /**
     * Runs on the first show() or create(), after init has set the content, so the size set here
     * replaces the window's earlier size.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window

        val layoutParams = WindowManager.LayoutParams()
        // Copying first keeps the window's other attributes, so only the width, height and
        // animation change.
        layoutParams.copyFrom(window?.attributes)

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT

        window?.attributes = layoutParams
        window?.attributes?.windowAnimations = R.style.CustomDialogAnimation
    }
}
