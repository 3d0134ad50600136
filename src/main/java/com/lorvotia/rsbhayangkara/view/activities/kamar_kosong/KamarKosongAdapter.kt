/*
 * Feeds room rows to a RecyclerView and sends booking-button clicks through an RxJava subject.
 * models holds the full list from setData, and modelList is what the rows show. The filter
 * replaces modelList with a new list, so later setData calls change only models. The int mode
 * chosen when the adapter is made decides whether each row shows its booking button.
 */
package com.lorvotia.rsbhayangkara.view.activities.kamar_kosong

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.DataItemKamarKosong

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.item_kamar_kosong.view.*

// int == 1 hides the booking button on each item
class KamarKosongAdapter(val int: Int) : RecyclerView.Adapter<KamarKosongAdapter.IViewHolder>(), Filterable {
    private var models: MutableList<DataItemKamarKosong> = mutableListOf()
    // A PublishSubject passes a click only to subscribers that exist when the click happens.
    private val onClick = PublishSubject.create<DataItemKamarKosong>()
    // This starts as the same list object as models, so setData's clear and addAll show through
    // until a filter assigns a new list.
    var modelList: MutableList<DataItemKamarKosong> = models
    val clickEvent: Observable<DataItemKamarKosong> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_kamar_kosong, parent, false)
        return IViewHolder(view)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charSequence = constraint.toString()
                // Matching is case-insensitive on namaUnit. For example, "mawar" keeps a unit
                // named "Ruang Mawar". An empty constraint brings back the full models list.
                modelList = if (charSequence.isEmpty()) models else {
                    val filteredList = mutableListOf<DataItemKamarKosong>()
                    for (data in models) {
                        if (data.namaUnit!!.lowercase().contains(charSequence.lowercase())) {
                            filteredList.add(data)
                        }
                    }
                    filteredList
                }
                return FilterResults().apply { values = modelList }
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(p0: CharSequence?, p1: FilterResults?) {
                // The filter's list becomes the shown list, and the rows are redrawn.
                modelList = p1!!.values as MutableList<DataItemKamarKosong>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (modelList.size > 0)
            holder.bindModel(modelList[position])
    }

    fun setData(data: List<DataItemKamarKosong>) {
        // The old rows are cleared so the new data replaces them instead of being added after
        // them.
        if(models.size >= 0) {
            models.clear()
        }
        models.addAll(data)
        notifyDataSetChanged()
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The listener is set once per holder. It reads layoutPosition at click time, so a
            // recycled holder sends the item it currently shows.
            itemView.btnPesanKamar.setOnClickListener {
                onClick.onNext(modelList[layoutPosition])
            }
        }

        fun bindModel(model: DataItemKamarKosong) {

            if(int == 1) {
                itemView.btnPesanKamar.visibility = View.GONE
            } else {
                itemView.btnPesanKamar.visibility = View.VISIBLE
            }

            // Missing fields show "-" for the ward name and "0" for each bed count.
            itemView.textNamaKamar.text = model.namaBangsal ?: "-"
            itemView.textKamarTersedia.text = model.bedKosong ?: "0"
            itemView.textTerisiKamar.text = model.bedIsi ?: "0"
            itemView.textBookingKamar.text = model.bedBooking ?: "0"
        }
    }
}
