/*
 * Displays DataItemDiagnosa entries, lets a search query narrow them, and emits the entry whose
 * text was tapped on clickEvent. setData loads the master list datas. The Filter computes matches
 * from datas in the background, and publishResults assigns them to dataList, the list that
 * counting, binding and clicks use. The two lists are one object until a non-empty query is
 * published. Until then, reloading datas also changes the visible rows; afterwards it does not,
 * until the filter is run again.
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
import com.lorvotia.rsbhayangkara.model.response_selft.DataItemDiagnosa

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ListDiagnosaAdapter : RecyclerView.Adapter<ListDiagnosaAdapter.IViewHolder>(), Filterable {

    /**
     * Master list; setData keeps this object and only changes its contents.
     */
    private var datas: MutableList<DataItemDiagnosa> = arrayListOf()
    /**
     * Visible list; it becomes a separate ArrayList whenever a non-empty query is published.
     */
    var dataList: MutableList<DataItemDiagnosa> = datas

    /**
     * Hot stream of tapped entries; it holds no history for late subscribers.
     */
    private val onClick: PublishSubject<DataItemDiagnosa> = PublishSubject.create()
    val clickEvent: Observable<DataItemDiagnosa>
        get() = onClick

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindModel(model: DataItemDiagnosa) {
            itemView.findViewById<TextView>(R.id.textItemUnit).text = model.diagnosa
        }

        init {
            // The listener sits on the text view, not the whole row, so taps outside the text emit
            // nothing.
            itemView.findViewById<TextView>(R.id.textItemUnit).setOnClickListener {
                onClick.onNext(dataList[layoutPosition] )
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
                // With an empty query no copy is made, and datas itself is the result.
                val filtered = if (query.isEmpty()) {
                    datas
                } else {
                    val filteredList = ArrayList<DataItemDiagnosa>()
                    for (row in datas) {
                        // Lowercased substring test: "XY" keeps "axyb". A null diagnosa does not match.
                        if (row.diagnosa?.lowercase()?.contains(query.lowercase()) == true) {
                            filteredList.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            //run on ui thread
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // After this swap, getItemCount and the click handler work against the new list.
                dataList = results!!.values as MutableList<DataItemDiagnosa>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        // The size check skips binding when the visible list is empty.
        if (dataList.size > 0) holder.bindModel(dataList[position])
    }

    fun setData(data: List<DataItemDiagnosa>) {
        // Clears and refills datas in place, so a shared dataList sees the new rows before the
        // redraw.
        if (datas.size >= 0) datas.clear()
        datas.addAll(data)
        notifyDataSetChanged()
    }
}
