/*
 * Shows DataItemAsuransi names in a RecyclerView, filters them by name and emits taps as an Rx
 * stream. setData refills the master list units. The Filter builds a subset of units and stores it
 * in unitList. Binding, item count and clicks all read unitList, so they follow whatever the last
 * filter pass published.
 */
package com.lorvotia.rsbhayangkara.view.activities.appointment

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.DataItemAsuransi
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AsuransiAdapter : RecyclerView.Adapter<AsuransiAdapter.IViewHolder>(),
    Filterable {

    private val onClick = PublishSubject.create<DataItemAsuransi>()
    private var units: MutableList<DataItemAsuransi> = mutableListOf()
    /**
     * Starts as the same object as units, so setData changes appear without filtering. After a
     * non-empty query it holds a separate list until an empty query points it back at units.
     */
    var unitList: MutableList<DataItemAsuransi> = units
    val clickEvent: Observable<DataItemAsuransi>
        get() = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_unit, parent,
                false
            )
        )
    }

    override fun getFilter(): Filter {
        return object : Filter(){
            @SuppressLint("DefaultLocale")
            @Suppress("UNCHECKED_CAST")
            override fun performFiltering(p0: CharSequence?): FilterResults {
                val query = p0.toString()
                val result = if (query.isEmpty()){
                    units
                } else {
                    val filteredList = mutableListOf<DataItemAsuransi>()
                    units.forEach {
                        // Case-insensitive substring match: with names Alpha and Beta, the query
                        // "AL" keeps only Alpha.
                        if (it.nAMA!!.lowercase().contains(query.lowercase())){
                            filteredList.add(it)
                        }
                    }
                    filteredList
                }
                // The empty-query branch returns units itself rather than a copy, so publishing it
                // makes unitList alias the master list again.
                return FilterResults().apply { values = result }
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(p0: CharSequence?, p1: FilterResults?) {
                unitList = p1!!.values as MutableList<DataItemAsuransi>
                notifyDataSetChanged()
            }
        }
    }


    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // layoutPosition indexes unitList, the displayed and possibly filtered list, so
                // the emitted item is the one shown in that row.
                onClick.onNext(unitList[layoutPosition])
            }
        }

        fun bindModel(model: DataItemAsuransi) {
            itemView.findViewById<TextView>(R.id.textItemUnit).text = model.nAMA
        }
    }

    override fun getItemCount(): Int {
        return unitList.size

    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (unitList.size > 0) {
            holder.bindModel(unitList[position])
        }
    }

    /**
     * Refills units in place rather than replacing it. A unitList that still aliases units shows
     * the new items at once, but a filtered unitList keeps its old subset until the filter runs
     * again.
     */
    fun setData(data: MutableList<DataItemAsuransi>) {
        if (units.size >= 0) {
            units.clear()
        }
        units.addAll(data)
        notifyDataSetChanged()
    }

}
