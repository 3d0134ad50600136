/*
 * Shows DataItemObatPolisi records in a RecyclerView, lets callers narrow them by the nAMA field,
 * and reports row taps through an Rx stream. setData fills the private master list datas. dataList
 * is what the adapter counts and binds, and it starts out as the very same list object as datas. A
 * filter run builds its result from datas, and publishResults swaps that result into dataList. New
 * data from setData therefore only shows while dataList still points at datas, for example after
 * filtering with an empty query.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_obat_polisi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.DataItemObatPolisi
import com.lorvotia.rsbhayangkara.utils.Tools

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RiwayatObatPolisiAdapter : RecyclerView.Adapter<RiwayatObatPolisiAdapter.IViewHolder>(), Filterable {
    /**
     * Every row tap pushes the tapped item into this subject, and subscribers receive it through
     * clickEvent.
     */
    private val onClick = PublishSubject.create<DataItemObatPolisi>()
    private var datas: MutableList<DataItemObatPolisi> = mutableListOf()

    var dataList: MutableList<DataItemObatPolisi> = datas
    val clickEvent: Observable<DataItemObatPolisi> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_riwayat_obat_polisi, parent, false)
        return IViewHolder(view)
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString = charSequence.toString()

                // An empty query hands back the master list itself rather than a copy. Any other
                // query keeps names that contain it, ignoring case, so "PARA" keeps "Paracetamol".
                val result: MutableList<DataItemObatPolisi> = if (charString.isEmpty()) {
                    datas
                } else {
                    val filteredList: MutableList<DataItemObatPolisi> = mutableListOf()

                    datas.forEach {
                        if(it.nAMA!!.lowercase().contains(charString.lowercase())){
                            filteredList.add(it)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Swapping dataList here is what changes getItemCount and the rows that get bound.
                dataList = filterResults!!.values as MutableList<DataItemObatPolisi>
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
                // layoutPosition indexes the list currently shown, so after filtering a tap
                // reports the filtered item at that row.
                onClick.onNext(dataList[layoutPosition])
            }
        }

        fun bindModel(model: DataItemObatPolisi) {
            // A missing prescription date becomes "-" before Tools is asked to convert from
            // yy-MM-dd to dd-MMMM-yyyy.
            itemView.findViewById<TextView>(R.id.textTanggalObat).text =
                Tools.changeDateFormat(model.tGLRESEP ?: "-", "yy-MM-dd", "dd-MMMM-yyyy")

            itemView.findViewById<TextView>(R.id.textDokterObat).text =
                model.dOKTER ?: "-"
            itemView.findViewById<TextView>(R.id.textUnitObat).text =
                model.iDUNIT ?: "-"
        }
    }

    /**
     * Clears and refills datas in place, so a dataList that still shares that list sees the new
     * rows at once.
     */
    fun setData(data: List<DataItemObatPolisi>) {
        if (datas.size >= 0) {
            datas.clear()
        }
        datas.addAll(data)
        notifyDataSetChanged()
    }
}
