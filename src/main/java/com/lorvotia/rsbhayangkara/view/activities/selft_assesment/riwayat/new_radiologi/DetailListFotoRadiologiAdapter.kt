/*
 * Lists radiology photo entries in a RecyclerView, each row with a label, a Glide-loaded image and
 * a download link, and lets a text query narrow the list. setData fills the backing list datas.
 * getItemCount, binding and clicks all read dataList instead, which starts as the same list object
 * and is replaced by each published filter result. A tap on a row's download text goes into a
 * PublishSubject, which callers see only through clickEvent; the event carries the item shown at
 * that row.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat.new_radiologi

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.riwayat.DETAILFOTORADIOLOGIItem

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.Locale

class DetailListFotoRadiologiAdapter :
    RecyclerView.Adapter<DetailListFotoRadiologiAdapter.IViewHolder>(), Filterable {
    /**
     * The subject is hot, so only subscribers present at the moment of a tap receive it, and
     * earlier taps are not replayed.
     */
    private val onClick = PublishSubject.create<DETAILFOTORADIOLOGIItem>()

    private var datas: MutableList<DETAILFOTORADIOLOGIItem> = mutableListOf()
    /**
     * This is the shown list. It starts as the very same object as datas, so setData's in-place
     * changes appear here until a filter result replaces the reference.
     */
    var dataList = datas

    /**
     * Typed as Observable so outside code can subscribe but cannot emit.
     */
    val clickEvent: Observable<DETAILFOTORADIOLOGIItem> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_foto_radiologi, parent, false)
        return IViewHolder(view)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            // Matches the file name case-insensitively; an empty query restores the full list
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val chars = constraint.toString()
                // An empty query returns datas itself, so after publishing, dataList is again the
                // same object as datas. Otherwise both sides are lowercased: query "Ct" against
                // names "ct_a.jpg" and "xray.jpg" keeps only the first.
                val result = if (chars.isEmpty()) datas else
                {
                    val filteredList = ArrayList<DETAILFOTORADIOLOGIItem>()
                    datas.filter {
                        // Every item must have a non-null nAMAFILE here, because a null one makes
                        // !! throw.
                        it.nAMAFILE!!.toLowerCase(Locale.ROOT).contains(chars.toLowerCase(Locale.ROOT))
                    }.forEach { filteredList.add(it) }
                    filteredList
                }
                return FilterResults().apply { values = result }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Runs on the main thread after filtering. The cast relies on performFiltering
                // always storing datas or an ArrayList, both of which are MutableLists.
                dataList = results!!.values as MutableList<DETAILFOTORADIOLOGIItem>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (dataList.isNotEmpty()) {
            holder.bindModel(dataList[position])
        }
    }

    fun setData(data: List<DETAILFOTORADIOLOGIItem>) {
        if (datas.size >= 0) datas.clear()
        datas.addAll(data)
        notifyDataSetChanged()
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The listener is attached once per holder in init rather than on every bind, so it
            // reads layoutPosition at tap time to take the current item from dataList.
            itemView.findViewById<TextView>(R.id.textDownload).setOnClickListener {
                onClick.onNext(dataList[layoutPosition])
            }
        }

        fun bindModel(model: DETAILFOTORADIOLOGIItem) {
            // Shows nAMAFOTO after the fixed label. The image below loads from nAMAFILE and shows
            // ic_emergency as the placeholder until the bitmap arrives.
            itemView.findViewById<TextView>(R.id.textNamaFile).text = "Dokter : ${model.nAMAFOTO}"
            Glide.with(itemView.context)
                .asBitmap()
                .load(model.nAMAFILE)
                .placeholder(R.drawable.ic_emergency)
                .into(object : BitmapImageViewTarget(itemView.findViewById(R.id.imgGambar) as ImageView) {
                    override fun setResource(resource: Bitmap?) {
                        super.setResource(resource)
                        // Wraps the loaded bitmap in a RoundedBitmapDrawable and shows it in place
                        // of the plain bitmap that super.setResource has just set.
                        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(itemView.context.resources, resource)
                        itemView.findViewById<ImageView>(R.id.imgGambar).setImageDrawable(circularBitmapDrawable)
                    }
                })
        }
    }
}
