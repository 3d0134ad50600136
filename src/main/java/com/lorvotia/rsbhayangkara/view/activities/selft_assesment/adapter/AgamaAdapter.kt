/*
 * Shows DataItemAgama rows in a RecyclerView, narrows them with a case-insensitive text filter,
 * and sends each tapped item to subscribers of clickEvent. setData fills the full list datas. The
 * Filter builds a subset of datas off the UI thread, and publishResults swaps that subset into
 * dataList, which the count, bind and click code all read. Both lists start as the same object, so
 * until a non-empty query is published, setData changes what is shown directly.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.DataItemAgama

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AgamaAdapter : RecyclerView.Adapter<AgamaAdapter.IViewHolder>(), Filterable {

    /**
     * Full, unfiltered list. setData clears and refills this same object instead of replacing it.
     */
    private var datas: MutableList<DataItemAgama> = arrayListOf()
    /**
     * Displayed list. After a filter with an empty query it is the same object as datas again.
     */
    var dataList: MutableList<DataItemAgama> = datas

    /**
     * Only subscribers present at the time of a tap receive that item; earlier taps are not
     * replayed.
     */
    private val onClick: PublishSubject<DataItemAgama> = PublishSubject.create()
    val clickEvent: Observable<DataItemAgama>
        get() = onClick

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindModel(model: DataItemAgama) {
            itemView.findViewById<TextView>(R.id.textItemUnit).text = model.agama
        }

        init {
            itemView.setOnClickListener {
                // layoutPosition indexes dataList, so the emitted item is the one shown in that
                // row after the latest published filter.
                onClick.onNext(dataList[layoutPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder =
        IViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_unit_selft, parent, false))

    override fun getFilter(): Filter {
        return object : Filter() {
            //run on background thread
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query = constraint.toString()
                // Example: the query "KRIS" becomes "kris" and keeps a row whose agama is
                // "Kristen".
                val resultList = if (query.isEmpty()) {
                    datas
                } else {
                    val filteredList = ArrayList<DataItemAgama>()
                    for (row in datas) {
                        if (row.agama!!.lowercase().contains(query.lowercase())) {
                            filteredList.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }

            //run on ui thread
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Points dataList at the result list rather than copying it, then redraws every
                // row.
                dataList = results!!.values as MutableList<DataItemAgama>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (dataList.size > 0) holder.bindModel(dataList[position])
    }

    fun setData(data: List<DataItemAgama>) {
        if (datas.size >= 0) datas.clear()
        datas.addAll(data)
        notifyDataSetChanged()
    }
}
