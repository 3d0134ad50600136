/*
 * Shows DataItemPenunjang records in a RecyclerView, filters them by namaPemeriksaan, and sends
 * row taps to subscribers of clickEvent. setData refills the private master list datas, which
 * dataList shares until a filter run replaces it. Unlike a plain Filter, performFiltering here
 * already assigns the matching list to dataList. publishResults then assigns that same list again
 * and redraws.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_penunjang

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response_selft.DataItemPenunjang

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PenunjangAdapter : RecyclerView.Adapter<PenunjangAdapter.IViewHolder>(), Filterable {
    /**
     * Each row tap emits its item here, and callers observe it as clickEvent.
     */
    private val onClick = PublishSubject.create<DataItemPenunjang>()
    private var datas: MutableList<DataItemPenunjang> = mutableListOf()

    var dataList: MutableList<DataItemPenunjang> = datas
    val clickEvent: Observable<DataItemPenunjang> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_data_keluarga, parent, false)
        return IViewHolder(view)
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString = charSequence.toString()

                // An empty query restores dataList to the master list. Any other query keeps items
                // whose examination name contains it, ignoring case, so "rontgen" matches "Rontgen
                // Thorax".
                dataList = if (charString.isEmpty()) {
                    datas
                } else {
                    val filteredList: MutableList<DataItemPenunjang> = mutableListOf()

                    datas.forEach {
                        if(it.namaPemeriksaan!!.lowercase().contains(charString.lowercase())){
                            filteredList.add(it)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = dataList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Reassigns the list already set in performFiltering, then redraws every row.
                dataList = filterResults!!.values as MutableList<DataItemPenunjang>
                notifyDataSetChanged()
            }
        }
    }


    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (dataList.size > 0)
            holder.bindModel(dataList[position])
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // The item comes from dataList at the holder's layoutPosition, so it matches what
                // the row shows after filtering.
                onClick.onNext(dataList[layoutPosition])
            }
        }

        fun bindModel(model: DataItemPenunjang) {
            // Binds examination name, facility name and examination date as received, with no date
            // reformatting.
            itemView.findViewById<TextView>(R.id.textNamaKeluarga).text = model.namaPemeriksaan
            itemView.findViewById<TextView>(R.id.textStatusKeluarga).text = model.namaFaskes
            itemView.findViewById<TextView>(R.id.textNIK).text = model.tglPemeriksaan
        }
    }

    /**
     * Refills datas in place and redraws; this reaches the screen only while dataList is the same
     * list as datas.
     */
    fun setData(data: List<DataItemPenunjang>) {
        if (datas.size >= 0) {
            datas.clear()
        }
        datas.addAll(data)
        notifyDataSetChanged()
    }
}
