/*
 * Binds NewsItem rows into item_informasi views for the full news list. Each row loads its picture
 * from base plus FOTO with Glide, renders BERITA as HTML and shows JUDUL with a formatted
 * CREATEDAT. setData replaces the backing list and redraws every row. Taps are pushed into a
 * PublishSubject that is exposed only as the clickEvent Observable, which NewsActivity subscribes
 * to so it can open the detail dialog.
 */
package com.lorvotia.rsbhayangkara.view.activities.news

import android.os.Build
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.data.remote.base
import com.lorvotia.rsbhayangkara.model.response.NewsItem
import com.lorvotia.rsbhayangkara.utils.getDateTimeAppointment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.item_informasi.view.*

class NewsAdapter : RecyclerView.Adapter<NewsAdapter.IViewHolder>() {

    private val onClick = PublishSubject.create<NewsItem>()
    private var models: MutableList<NewsItem> = mutableListOf()
    // modelList starts as the same list object as models, so the clear and addAll in setData are
    // what getItemCount and binding see; assigning a new list here would cut it off from setData.
    var modelList: List<NewsItem> = models
    // Exposed as an Observable so that callers can subscribe but cannot emit; a PublishSubject
    // delivers only the taps made after a subscription begins.
    val clickEvent: Observable<NewsItem>
        get() = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_informasi, parent, false)
        return IViewHolder(view)
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (modelList.size > 0)
            holder.bindModel(modelList[position])
    }

    fun setData(data: List<NewsItem>) {
        if (models.size >= 0) {
            models.clear()
        }

        models.addAll(data)
        notifyDataSetChanged()
    }

    inner class IViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // layoutPosition is read when the tap happens, so the emitted item matches the
                // row's current place in modelList.
                onClick.onNext(modelList[layoutPosition])
            }
        }

        fun bindModel(model: NewsItem) {
            Log.i("autolog", base + model.FOTO)
            // If Glide throws, the error is logged and the title, body and date are still bound.
            try {
                Glide.with(this.itemView.context)
                    .load(base + model.FOTO)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.sample_detail_news_image)
                    .into(itemView.imgNews)
            } catch (e: Exception) {
                Log.i("autolog", "e: " + e.message)
            }

            // From API 24 the flags overload of Html.fromHtml is used and older devices fall back
            // to the single-argument form; a null body renders as empty text.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                itemView.textIsi.text = Html.fromHtml(model.BERITA ?: "", Html.FROM_HTML_MODE_LEGACY)
            } else {
                itemView.textIsi.text = Html.fromHtml(model.BERITA ?: "")
            }

            itemView.textJudulNews.text = model.JUDUL ?: ""

            try {
                // Only the first 18 characters are formatted. A CREATEDAT shorter than 18
                // characters makes substring throw, and the catch shows the raw value instead; a
                // null value gives empty text.
                val inputTgl = model.CREATEDAT?.substring(0, 18)
                itemView.textTgl.text = if (inputTgl != null) getDateTimeAppointment(inputTgl) else ""
            } catch (e: Exception) {
                itemView.textTgl.text = model.CREATEDAT
            }


        }
    }

}
