/*
 * Lists medicine purchase rows showing the date, name, quantity and dosage rule, with "-" for any
 * missing field; the text2 line and the download button are hidden. setData fills datas. dataList
 * aliases datas until the filter swaps in a subset matched on NAMAOBAT, or restores datas on an
 * empty query. Tapping anywhere on a row emits its item through clickEvent.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.riwayat.DETAILOBATItem
import com.lorvotia.rsbhayangkara.utils.Tools

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList
import java.util.Locale

class DetailObatAdapter : RecyclerView.Adapter<DetailObatAdapter.IViewHolder>(),
        Filterable {
    private var datas: MutableList<DETAILOBATItem> = mutableListOf()
    /**
     * Same list object as datas until publishResults assigns a filter result.
     */
    var dataList: List<DETAILOBATItem> = datas
    private val onClick = PublishSubject.create<DETAILOBATItem>()

    val clickEvent: Observable<DETAILOBATItem> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder =
            IViewHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.item_detail_new, parent, false
            ))

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // A null query becomes the string "null" through Kotlin's nullable toString, so it
                // filters rather than returning every row.
                val charResult = charSequence.toString()
                val result = if (charResult.isEmpty()) {
                    datas
                } else {
                    val filteredList: MutableList<DETAILOBATItem> = ArrayList()
                    for (row in datas) {
                        // Case-insensitive substring match; for example, query "PARA" matches
                        // "paracetamol". A null NAMAOBAT on any row throws at the !!.
                        if (row.NAMAOBAT!!.lowercase(Locale.ROOT).contains(charResult.lowercase(Locale.ROOT))) {
                            filteredList.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // With an empty query this is datas itself, so later setData calls show up
                // directly again.
                dataList = results!!.values as MutableList<DETAILOBATItem>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {return dataList.size}

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (dataList.size > 0) holder.bindModel(dataList[position])
    }


    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // The whole row is the click target; layoutPosition picks the item from the current
            // dataList.
            itemView.setOnClickListener { onClick.onNext(dataList[layoutPosition]) }
        }

        fun bindModel(model: DETAILOBATItem) {
            // Reformats the date from year-month-day to day, full month name, year. A missing date
            // passes "-" to changeDateFormat as its input.
            itemView.findViewById<TextView>(R.id.textAtas).text = Tools.changeDateFormat(model.TGLPEMBELIAN ?: "-","yyyy-MM-dd","dd-MMMM-yyyy")
            itemView.findViewById<TextView>(R.id.textTengah).text = model.NAMAOBAT ?: "-"
            itemView.findViewById<TextView>(R.id.textBawah).text = "Jumlah : " + (model.JUMLAH ?: "-")
            itemView.findViewById<TextView>(R.id.text1).text = "Aturan Pakai : " + (model.ATURANPAKAI ?: "-")
            itemView.findViewById<TextView>(R.id.text2).visibility = View.GONE
            itemView.findViewById<Button>(R.id.btnUnduhLab).visibility = View.GONE
        }
    }

    fun setData(data: MutableList<DETAILOBATItem>) {
        // Clears and refills the list in place, so the dataList alias keeps pointing at the new
        // rows.
        if (datas.size>= 0) datas.clear()
        datas.addAll(data)
        notifyDataSetChanged()
    }
}
