/*
 * Shows one news item in a full-screen dialog. setData stores the item as JSON in the fragment
 * arguments, and onViewCreated reads it back, so setData must be called before the dialog is
 * shown. onViewCreated then fills the image, title, date and HTML body. It also sets the session's
 * notification type to SessionPref's KOSONG.
 */
package com.lorvotia.rsbhayangkara.view.activities.news

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.data.remote.getBase
import com.lorvotia.rsbhayangkara.model.response.NewsItem
import com.lorvotia.rsbhayangkara.utils.getDateTimeAppointment

class DetailNewsFragment : DialogFragment() {

    /**
     * Read in onViewCreated from the arguments that setData keeps, so a re-created fragment shows
     * the same item.
     */
    private lateinit var data:NewsItem
    private var views: View?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the dialog_full style with STYLE_NORMAL so the dialog uses that theme instead of
        // the default dialog frame.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_full)
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate( R.layout.dialog_detail_informasi,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if setData was never called, and a missing "data" key gives Gson
        // a null string.
        data = Gson().fromJson(requireArguments().getString("data"), NewsItem::class.java)
        requireView().findViewById<TextView>(R.id.textTitleActionbar).text="Informasi"
        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            dismiss()
        }
        views=view
        try {
            // The image URL is getBase() joined directly to FOTO with no separator. Glide errors
            // are only logged, and the placeholder stays.
            Glide.with(view.context)
                    .load(getBase()+data.FOTO)
                    .placeholder(R.drawable.sample_detail_news_image)
                    .into(requireView().findViewById<ImageView>(R.id.imageInfomation))
        } catch (e:Exception){
            Log.i("autolog","e: ${e.message}")
        }
        requireView().findViewById<TextView>(R.id.titleInformation).text=data.JUDUL?:""
        try {
            // Only the first 18 characters go to getDateTimeAppointment. A shorter string makes
            // substring throw, and the catch then shows the raw CREATEDAT.
            requireView().findViewById<TextView>(R.id.dateInformation).text=if (data.CREATEDAT!=null) getDateTimeAppointment(data.CREATEDAT!!.substring(0,18)) else ""
        } catch (e: Exception) {
            Log.i("autolog","e: ${e.message}")
            requireView().findViewById<TextView>(R.id.dateInformation).text=data.CREATEDAT
        }
        // A transparent background lets the layout behind the WebView show through the HTML body.
        requireView().findViewById<WebView>(R.id.contentInformation).setBackgroundColor(0x00000000)
        // BERITA is loaded as HTML, with an empty page when it is null.
        requireView().findViewById<WebView>(R.id.contentInformation).loadData(
                data.BERITA ?: "",
                "text/html",
                null)
        requireView().findViewById<WebView>(R.id.contentInformation).webChromeClient= WebChromeClient()
        requireView().findViewById<WebView>(R.id.contentInformation).settings.domStorageEnabled=false
        requireView().findViewById<WebView>(R.id.contentInformation).settings.javaScriptEnabled=false
        SessionPref.instance(view.context).apply {
            typeNotif(KOSONG)
        }
    }

    fun setData(data: NewsItem?) {
        // data!! throws on a null item. Storing JSON in arguments keeps the item when the fragment
        // is re-created.
        arguments = bundleOf("data" to Gson().toJson(data!!))
    }


}
