/*
 * Shows a searchable list of Unit items by their nama and reports taps as an Rx stream. setData
 * replaces the master list units and shows it in full. The Filter narrows units into a new
 * unitList by case-insensitive substring match. Item count, binding and click lookup all read
 * unitList, so a tap always resolves against the list currently on screen.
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
import com.lorvotia.rsbhayangkara.view.activities.appointment.model.Unit
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Locale

class UnitAdapter: RecyclerView.Adapter<UnitAdapter.IViewHolder>(),
    Filterable {

    /**
     * Hot subject, so taps made before a subscriber attaches to clickEvent are not replayed.
     */
    private val onClick = PublishSubject.create<Unit>()
    private var units: MutableList<Unit> = ArrayList()
    var unitList: List<Unit> = units
    val clickEvent: Observable<Unit>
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
                // Runs on the UI thread after performFiltering and redraws the whole list with the
                // result.
                unitList = results!!.values as MutableList<Unit>
                notifyDataSetChanged()
            }

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query : String = constraint.toString()
                // An empty query returns units itself, so clearing the search shows every row
                // again. Example: "gigi" keeps a unit named "Poli Gigi" because both sides are
                // lowercased with Locale.ROOT.
                val result: List<Unit> = if (query.isEmpty())
                    units
                else {
                    var filteredList: MutableList<Unit> = ArrayList()
                    for (row in units) {
                        if (row.nama!!.lowercase(Locale.ROOT).contains(query.lowercase(Locale.ROOT))) {
                            filteredList!!.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = result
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

    fun setData(data: List<Unit>) {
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
                // layoutPosition indexes the filtered unitList, not units, so the emitted Unit
                // matches the row the user sees.
                onClick.onNext(unitList[layoutPosition])
            }
        }

        fun bindModel(model: Unit) {
            val textItemUnit = itemView.findViewById<TextView>(R.id.textItemUnit)
            textItemUnit.text = model.nama
        }
    }

}
