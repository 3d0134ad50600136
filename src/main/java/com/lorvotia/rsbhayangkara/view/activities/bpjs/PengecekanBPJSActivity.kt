/*
 * Checks a BPJS number typed by the user. A button click passes the number to the shared profile
 * view model. Its loading events drive a progress dialog and toasts, and its result list fills the
 * status card.
 */
package com.lorvotia.rsbhayangkara.view.activities.bpjs

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.view.fragments.profile.ProfileViewModel

import kotlinx.android.synthetic.main.activity_pengecekan_bpjs.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class PengecekanBPJSActivity : BaseActivity() {

    private val vm: ProfileViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pengecekan_bpjs)

        setToolbar("Cek BPJS")

        btnBack.setOnClickListener {
            onBackPressed()
        }

        btnBpjs.setOnClickListener {
            // length() counts characters, so a request needs at least 13 of them; shorter input
            // only shows a toast and sends nothing.
            if (editNoBpjs.length() > 12) vm.checkBpjsList(editNoBpjs.text.toString()) else toastLong("Nomor BPJS tidak sesuai")
        }

        vm.eventBpjsList.observe(this, Observer {
            it?.run {
                // Each new request hides the previous result, so the title and card stay gone
                // until fresh data arrives.
                if (isLoading) {
                    showLoading("Cek data BPJS...")
                    txtTitleStatusBpjs.visibility = View.GONE
                    cardStatusBpjs.visibility = View.GONE
                } else pDialog?.dismiss()

                message?.let { toast(it) }
            }
        })

        vm.dataBpjsList.observe(this, Observer {
            it?.let {
                txtTitleStatusBpjs.visibility = View.VISIBLE
                cardStatusBpjs.visibility = View.VISIBLE
                // Only the first entry of the returned list is read, and a missing peserta, status
                // or keterangan shows a dash.
                textStatusBpjs.text = it[0].peserta?.statusPeserta?.keterangan ?: "-"
                statusBpjsIcon.setImageResource(R.drawable.ic_check_bpjs)
            }
        })

    }
}
