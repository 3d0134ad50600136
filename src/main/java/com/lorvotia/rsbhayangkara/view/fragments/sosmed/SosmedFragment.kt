/*
 * Shows a contact popup dialog whose icons and text rows each open an outside channel. The three
 * icons and the website row pass a fixed address to gotoUrl, and the email row builds a send
 * intent. onCreateView only inflates the layout. onViewCreated then stores the view, calls
 * getSession and wires every listener, so each requireView lookup runs only once the view exists.
 */
package com.lorvotia.rsbhayangkara.view.fragments.sosmed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseDialogFragment

class SosmedFragment : BaseDialogFragment() {

    /**
     * Null until onViewCreated stores the created view here.
     */
    private var views: View? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val vibflater = inflater.inflate(R.layout.popup_sosmed, container, false)


        return vibflater
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views = view
        getSession()
        requireView().findViewById<ImageView>(R.id.ic_facebook).setOnClickListener {
            gotoUrl("https://www.facebook.com/ExampleHospital/")
        }
        requireView().findViewById<ImageView>(R.id.ic_instagram).setOnClickListener {
            gotoUrl("https://instagram.com/examplehospital")
        }
        requireView().findViewById<ImageView>(R.id.ic_whatsapp).setOnClickListener {
            gotoUrl("https://api.whatsapp.com/send?phone=620000000000")
        }
        // EXTRA_EMAIL takes an array of recipients, and the chooser lets the user pick which app
        // sends the prefilled message.
        requireView().findViewById<TextView>(R.id.txtEmail).setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@hospital.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Email dari mobile : subject email anda")
            intent.putExtra(Intent.EXTRA_TEXT, "Silakan anda mengisi pesan disini")
            startActivity(Intent.createChooser(intent, "Ingin Mengirim Email ?"))
        }
        requireView().findViewById<TextView>(R.id.txtWebsite).setOnClickListener {
            gotoUrl("http://hospital.example")
        }
        // The visible email and website labels are set in code here rather than taken from the
        // layout.
        requireView().findViewById<TextView>(R.id.txtEmail).text = "info@hospital.example"
        requireView().findViewById<TextView>(R.id.txtWebsite).text = "www.hospital.example"

    }


}
