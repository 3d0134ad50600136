/*
 * Lets a signed-in user change their password. The click handler checks that the two new entries
 * match and validates the three fields. It then builds a form map with the user id and hands it to
 * the view model. One event stream from that view model drives the progress dialog and the toasts,
 * and closes the screen on success.
 */
package com.lorvotia.rsbhayangkara.view.activities.change_pass

import android.os.Bundle

import androidx.lifecycle.Observer

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.utils.FormValidation

import kotlinx.android.synthetic.main.activity_change_pass.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class ChangePassActivity : BaseActivity() {

    private val vm: ChangePassViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pass)

        getSession()

        textTitleActionbar.text = "Ubah Kata Sandi"

        btnBack.setOnClickListener {
            finish()
        }

        vmHandle()

        btnUbahPassword.setOnClickListener {

            // This runs before FormValidation, so differing entries are rejected even when another
            // field is also empty.
            if (editPassBaru.text.toString() != editConfirmPass.text.toString()) {
                toast("Kata sandi baru dan kata sandi konfirmasi tidak sama")
                return@setOnClickListener
            }

            // Keys and fields are paired by position, so both lists must keep the same order and
            // length; for example, index 1 sends editPassBaru's text as password_baru.
            val key = listOf("password_lama", "password_baru", "confirm_password_baru")
            val listEd = listOf(editPassLama, editPassBaru, editConfirmPass)

            if (FormValidation.validate(listEd)) {
                val param: HashMap<String, String> = hashMapOf()
                key.withIndex().forEach {
                    param[it.value] = listEd[it.index].text.toString()
                }

                // The double-bang requires sessionPref to hold a user id when the button is
                // clicked.
                param["id_pengguna"] = sessionPref.idUser()!!

                vm.hitApi(param)
            }

        }


    }

    private fun vmHandle() {
        vm.event.observe(this, Observer {
            it?.run {
                if (isLoading) showLoading("Ubah Kata Sandi...") else pDialog?.dismiss()
                // A success event closes the screen, and its message is still toasted after finish
                // is requested.
                if (isSuccess == true) {
                    finish()
                }
                message?.let { toast(it) }
            }
        })
    }
}
