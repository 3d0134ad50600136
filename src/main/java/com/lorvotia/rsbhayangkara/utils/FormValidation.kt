package com.lorvotia.rsbhayangkara.utils

import android.view.View
import android.widget.EditText

object FormValidation {
    /**
     * Flags every empty EditText with an error and returns false if any was empty.
     */
    fun validate(views: List<View>): Boolean {
        var valid = true
        views.forEach {
            if (it is EditText && it.text.isBlank()) {
                it.error = "Tidak boleh kosong"
                valid = false
            }
        }
        return valid
    }
}
