/*
 * Runs the login screen, where a phone-number and password form is checked locally and then passed
 * to LoginViewModel.loginToken. The same screen opens reset-password and registration dialogs as
 * fragments. The view model's event LiveData drives the UI: a loading dialog while a request runs,
 * then either a move to MbiActivity or a warning dialog showing the returned message. A
 * LoginSharedViewModel scoped to this activity carries a message that is shown here as a snackbar
 * which stays until dismissed.
 */
package com.lorvotia.rsbhayangkara.view.activities.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels

import com.google.android.material.snackbar.Snackbar
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import com.lorvotia.rsbhayangkara.view.fragments.pasien_lama.PasienLamaFragment
import com.lorvotia.rsbhayangkara.view.fragments.reset_pass.ResetPassFragment

import kotlinx.android.synthetic.main.activity_login.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : BaseActivity() {

    private val vm: LoginViewModel by viewModel()
    /**
     * Activity-scoped and built by the default factory rather than Koin; only its password message
     * is observed here.
     */
    private val vmShared: LoginSharedViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        getSession()
        btnResetPassword.setOnClickListener {
            editUsername.clearFocus();editPassword.clearFocus()
            ResetPassFragment().show(supportFragmentManager, "ResetPassFragment")
        }
        btnRegister.setOnClickListener {
            editUsername.clearFocus();editPassword.clearFocus()
            PasienLamaFragment().show(supportFragmentManager, "RegisterPassFragment")
        }
        // Returning false leaves the action unconsumed, so the keyboard's own Next and Done
        // handling still runs after these listeners.
        editUsername.setOnEditorActionListener { v, actionId, event -> if (actionId == EditorInfo.IME_ACTION_NEXT) editPassword.isFocusable = true
            false
        }
        // The Done key submits through the same validate path as the Masuk button.
        editPassword.setOnEditorActionListener { v, actionId, event -> if (actionId == EditorInfo.IME_ACTION_DONE) validate()
            false
        }
        vmHandle()
        btnMasuk.setOnClickListener {
            validate()
        }

        // Null values are ignored, so only a posted message shows a snackbar.
        vmShared.password.observe(this) {
            if (it!=null) {
                snackINF(coordinator, it)
            }
        }


    }

    private fun validate(){
        // Fewer than 8 characters stops here with a toast, so a 7-digit number never reaches
        // FormValidation or the view model.
        if (editUsername.length() < 8) {
            toast("Nomor ponsel harus lebih dari 7 digit")
        }else if (FormValidation.validate(listOf(editUsername, editPassword))==true) {
            val param = HashMap<String, String>()
            param["username"] = editUsername.text.toString()
            param["password"] = editPassword.text.toString()
            vm.loginToken(param)
        }
    }

    private fun vmHandle() {
        vm.event.observe(this, {
            if (it!=null) {
                // The safe call covers the case where no loading dialog has been created yet.
                if (it.isLoading) showLoading("Masuk...") else pDialog?.dismiss()
                // A result is acted on only when both isSuccess and message are present; pure
                // loading events stop here.
                if (it.isSuccess!=null && it.message!=null) {
                    if (it.isSuccess){
                        toast(it.message)
                        // NEW_TASK with CLEAR_TOP plus finish() keeps the login screen off the
                        // back stack, so Back from MbiActivity does not return here.
                        startActivity(Intent(this, MbiActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                        finish()
                    }else{
                        dialogYesNo(false){dialogs, views ->
                            views.findViewById<ImageView>(R.id.imgDialog).setImageResource(R.drawable.ic_dialog_warning)
                            views.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                            views.findViewById<TextView>(R.id.textIsiDialog).text = it.message
                            views.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                            views.findViewById<Button>(R.id.btnYesDialog).setOnClickListener { dialogs.dismiss() }
                            // Hiding the No button leaves a single Tutup button that only
                            // dismisses the warning.
                            views.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                        }

                    }
                }
            }
        })
    }

    private fun snackINF(view: View, message: String) {
        // LENGTH_INDEFINITE keeps the snackbar visible until its Tutup action dismisses it.
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction("Tutup") { snackbar.dismiss() }
        snackbar.show()
    }

}
