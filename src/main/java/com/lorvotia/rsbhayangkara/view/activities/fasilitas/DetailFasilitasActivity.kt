/*
 * Shows one facility's detail from intent extras: the image from base plus the "foto" extra via
 * Glide, the "nama" extra as the title, and the "keterangan" extra as HTML in a WebView. It reuses
 * the information detail layout, hides its date field, and runs the WebView with JavaScript and
 * DOM storage turned off.
 */
package com.lorvotia.rsbhayangkara.view.activities.fasilitas

import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.data.remote.base

class DetailFasilitasActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_detail_informasi)
        val itemFaskes = intent.getStringExtra("foto")

        setToolbar("Fasilitas Rawat Inap")

        try {
            // The decoded bytes are discarded; this call only decides whether Glide runs, since a
            // throw here skips the image load and goes to the log below.
            Base64.decode(itemFaskes, Base64.DEFAULT)
            Glide.with(this)
                .load(base + itemFaskes)
                .placeholder(R.drawable.sample_detail_news_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(findViewById<ImageView>(R.id.imageInfomation))
        } catch (e: Exception) {
            Log.i("autolog", "e: "+e.message)
        }

        findViewById<TextView>(R.id.dateInformation).visibility=View.GONE
        findViewById<TextView>(R.id.titleInformation).text = intent.getStringExtra("nama")

        //html
        findViewById<WebView>(R.id.contentInformation).loadData(intent.getStringExtra("keterangan") ?: "", "text/html", null)

        // Colour 0 is fully transparent ARGB, so the layout background shows behind the HTML; if
        // the "keterangan" extra is missing, an empty page is loaded.
        findViewById<WebView>(R.id.contentInformation).setBackgroundColor(0)
        findViewById<WebView>(R.id.contentInformation).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.contentInformation).settings.domStorageEnabled = false
        findViewById<WebView>(R.id.contentInformation).settings.javaScriptEnabled = false

    }
}
