/*
 * Binds facility items to rows, showing the photo, name and HTML-formatted description. Row taps
 * are pushed into a PublishSubject, which callers see only through clickEvent. setData replaces
 * the whole backing list and redraws every row.
 */
package com.lorvotia.rsbhayangkara.view.activities.rawat_inap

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
import com.lorvotia.rsbhayangkara.model.response.fasilitas.DataItemFasilitas

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.item_informasi_home.view.*

class RawatInapAdapter : RecyclerView.Adapter<RawatInapAdapter.IViewHolder>() {
    private val onClick = PublishSubject.create<DataItemFasilitas>()
    private var models = arrayListOf<DataItemFasilitas>()
    // Starts as the same list object as models, so the changes setData makes to models show
    // through here while this property is not reassigned.
    var modelList: List<DataItemFasilitas> = models
    val clickEvent: Observable<DataItemFasilitas> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view =
            layoutInflater.inflate(R.layout.item_informasi_home,parent,false)
        return IViewHolder(view)
    }

    override fun getItemCount(): Int = modelList.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        // Guards against indexing into an empty list.
        if (modelList.size > 0) {
            val modelHolder = modelList[position]
            holder.bindModel(modelHolder)
        }
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        init {
            itemView.setOnClickListener {
                // layoutPosition is read at tap time, so the tapped item follows the row's current
                // position rather than the one it was bound at.
                onClick.onNext(modelList[layoutPosition])
            }
        }

        fun bindModel(model: DataItemFasilitas){

            Log.i("autolog","fasilitas: ${base}${model.foto}")

            try {
                // The URL is the remote base joined with the photo path. The placeholder shows
                // until the image arrives, and any exception thrown while starting the load is
                // only logged.
                Glide.with(itemView.context).load("${base}${model.foto}")
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.ic_igd)
                    .into(itemView.imgNewsHome)
            } catch (e : Exception){
                Log.i("autolog","e: ${e.message}")
            }
            // The shared row layout has a date field that facilities do not use.
            itemView.textTglHome.visibility = View.GONE
            itemView.textJudulNewsHome.text = model.namaFasilitas

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                itemView.textIsiHome.text = Html.fromHtml("${model.keterangan}", Html.FROM_HTML_MODE_LEGACY)
            } else {
                itemView.textIsiHome.text = Html.fromHtml("${model.keterangan}")
            }
        }
    }

    // Clearing before adding makes this a full replacement, not an append.
    fun setData(data : List<DataItemFasilitas>){
        if (models.size >= 0){
            models.clear()
        }
        models.addAll(data)
        notifyDataSetChanged()
    }

}
