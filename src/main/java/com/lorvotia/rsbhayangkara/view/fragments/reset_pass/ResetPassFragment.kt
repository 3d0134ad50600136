/*
 * Shows a password reset dialog that takes a phone number, checks it and sends it to
 * ResetPassViewModel under the key "no_telp". The fragment then reacts to the events that view
 * model publishes. On success, the returned message goes to the activity-scoped
 * LoginSharedViewModel, so the hosting screen can still read it after this dialog closes. On
 * failure, a warning dialog shows the message instead.
 */
package com.lorvotia.rsbhayangkara.view.fragments.reset_pass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseDialogFragment
import com.lorvotia.rsbhayangkara.utils.FormValidation
import com.lorvotia.rsbhayangkara.view.activities.login.LoginSharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ResetPassFragment : BaseDialogFragment() {
    private var views: View? = null
    private val vm: ResetPassViewModel by viewModel()
    private val vmShared: LoginSharedViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.popup_reset_pass, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views = view

        getSession()
        // vmHandle observes with viewLifecycleOwner, which only exists once the view has been
        // created, so the call belongs here rather than in onCreateView.
        vmHandle()

        requireView().findViewById<Button>(R.id.btnResetPassword).setOnClickListener {
            validate()
        }

        requireView().findViewById<EditText>(R.id.editResetPassword)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validate()
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after validate.
                false
            }
    }

    private fun validate() {
        // Keys and input views are paired by index: "no_telp" at index 0 takes the text of the
        // field at index 0, so both lists must keep the same order.
        val param = listOf("no_telp")
        val views = listOf(
            requireView().findViewById<View>(R.id.editResetPassword)
        )
        // length() counts characters, so a 7-character entry only shows the toast and sends
        // nothing, while 8 or more moves on to FormValidation.
        if (requireView().findViewById<EditText>(R.id.editResetPassword).length() < 8) {
            toast("Nomor telepon harus lebih dari 7 digit")
        } else if (FormValidation.validate(views)) {
            val hash = hashMapOf<String, String>()
            for (list in param.withIndex()) {
                hash[list.value] = (views[list.index] as EditText).text.toString()
            }
            vm.hitApi(hash)
        }
    }

    private fun vmHandle() {
        vm.event.observe(viewLifecycleOwner) {
            it?.let {
                // Every non-loading event, success or failure, closes the progress dialog, and the
                // safe call covers a pDialog that is null.
                if (it.isLoading) showLoading("Reset Kata Sandi...") else pDialog?.dismiss()
                it.isSuccess?.let { success ->
                    if (success) {
                        // A success that carries no message neither stores a password nor closes
                        // the dialog.
                        it.message?.let { data ->
                            vmShared.setPassword(data)
                            dismiss()
                        }
                    } else {
                        it.message?.let { data ->
                            dialogYesNo(false) { d, v ->
                                v.findViewById<ImageView>(R.id.imgDialog)
                                    .setImageResource(R.drawable.ic_dialog_warning)
                                v.findViewById<TextView>(R.id.textJudulDialog).text = "Perhatian!"
                                v.findViewById<TextView>(R.id.textIsiDialog).text = data.toString()
                                v.findViewById<Button>(R.id.btnYesDialog).text = "Tutup"
                                v.findViewById<Button>(R.id.btnYesDialog)
                                    .setOnClickListener {
                                        d.dismiss()
                                    }
                                // Hiding the second button leaves Tutup as the only button on the
                                // warning.
                                v.findViewById<Button>(R.id.btnNoDialog).visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }
}
