/*
 * Shows a searchable list of DataItemDokterUnit rows, each showing its NAMADOKTER, and reports
 * taps as an Rx stream. setData fills the master list units and points unitList back at it. The
 * Filter builds a new unitList from units by case-insensitive substring match. Item count, binding
 * and click lookup all read unitList, so they follow whatever the last filter or setData left
 * there.
 */
package com.lorvotia.rsbhayangkara.view.activities.appointment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.dokter_by_unit.DataItemDokterUnit
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Locale

class DokterUnitAdapter: RecyclerView.Adapter<DokterUnitAdapter.IViewHolder>(),
    Filterable {

    /**
     * Hot subject, so subscribers get only taps made after they subscribe; clickEvent exposes it
     * as a plain Observable so outside code cannot push items.
     */
    private val onClick = PublishSubject.create<DataItemDokterUnit>()
    /**
     * Master list that filtering always searches; unitList is what is displayed and starts as this
     * same list object.
     */
    private var units: MutableList<DataItemDokterUnit> = ArrayList()
    var unitList: List<DataItemDokterUnit> = units
    val clickEvent: Observable<DataItemDokterUnit>
        get() = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_unit, parent, false)
        )
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Called on the UI thread after performFiltering; swaps in the matching rows and
                // redraws every item.
                unitList = results!!.values as MutableList<DataItemDokterUnit>
                notifyDataSetChanged()
            }

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query : String = constraint.toString()
                // An empty query returns units itself, not a copy, so unitList becomes the master
                // list again. Example: query "ani" keeps a row named "Melani", because both sides
                // are lowercased with Locale.ROOT.
                val filtered = if (query.isEmpty())
                    units
                else {
                    var filteredList: MutableList<DataItemDokterUnit> = ArrayList()
                    for (row in units) {
                        if (row.NAMADOKTER!!.lowercase(Locale.ROOT).contains(query.lowercase(Locale.ROOT))) {
                            filteredList!!.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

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

    fun setData(data: List<DataItemDokterUnit>) {
        if (units.size >= 0) {
            units.clear()
        }
        units.addAll(data)
        unitList = units
        notifyDataSetChanged()
    }

    inner class IViewHolder(v: View): RecyclerView.ViewHolder(v) {

        init {
            v.setOnClickListener {
                // layoutPosition indexes unitList, so the emitted item is the one shown in that
                // row after any filtering.
                onClick.onNext(unitList[layoutPosition])
            }
        }

        fun bindModel(model: DataItemDokterUnit) {
            val textItemUnit = itemView.findViewById<TextView>(R.id.textItemUnit)
            textItemUnit.text = model.NAMADOKTER
        }
    }

}
