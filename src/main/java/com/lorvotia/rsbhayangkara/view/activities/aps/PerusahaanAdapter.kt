/*
 * Shows a list of strings, narrows it with a case-insensitive substring filter, and reports a
 * tapped row's string on clickEvent. setData fills the full list datas, while the rows show
 * dataList. dataList starts as the same list object as datas, so it follows setData until a filter
 * result replaces it. getFilter matches against datas, and publishResults swaps dataList and
 * redraws.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList

class PerusahaanAdapter: RecyclerView.Adapter<PerusahaanAdapter.IViewHolder>(), Filterable {

    /**
     * Taps reach only subscribers already attached to clickEvent, and earlier taps are not
     * replayed.
     */
    private val onClick = PublishSubject.create<String>()
    val clickEvent: Observable<String> get() = onClick

    private var datas: MutableList<String> = mutableListOf()
    var dataList: List<String> = datas

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_list_unit, parent, false)
        return IViewHolder(view)
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (dataList.isNotEmpty())
            holder.bindModel(dataList[position])
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes the text "null" and is matched like any other text.
                val charString = constraint.toString()
                // Empty text returns datas itself, so dataList shares the full list again.
                // Example: with datas [Alpha, Beta] and "AL", each lowercased entry is checked for
                // "al", and only Alpha is kept.
                val filtered = if (charString.isEmpty())
                    datas
                else {
                    val list: ArrayList<String> = arrayListOf()
                    datas.forEach { data ->
                        if (data.lowercase().contains(charString.lowercase()))
                            list.add(data)
                    }
                    list
                }
                val filterResults = FilterResults()
                // The filtered list goes out in the results, and publishResults assigns dataList to
                // it.
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(p0: CharSequence?, filterResults: FilterResults?) {
                dataList = filterResults!!.values as MutableList<String>
                notifyDataSetChanged()
            }

        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setData(data: MutableList<String>) {
        if (datas.size >= 0)
            datas.clear()

        datas.addAll(data)
        notifyDataSetChanged()
    }

    inner class IViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // Reads from dataList, so after filtering this is the match shown in that row, not
                // the entry at that index in datas.
                onClick.onNext(dataList[layoutPosition])
            }
        }

        fun bindModel(model: String) {
            itemView.findViewById<TextView>(R.id.textItemUnit).text = model
        }

    }
}
