/*
 * Lists DataItemJabatan entries for selection, filtering them by a case-insensitive substring of
 * jabatan and emitting the tapped entry through clickEvent. Data flows from setData into datas,
 * then through the Filter into dataList. getItemCount, onBindViewHolder and the row click handler
 * read only dataList. Because dataList starts as the same object as datas, new data shows at once
 * until a non-empty query replaces dataList with a separate filtered list. After that, new data
 * appears only once the filter runs again.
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
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.DataItemJabatan

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class JabatanAdapter : RecyclerView.Adapter<JabatanAdapter.IViewHolder>(), Filterable {

    /**
     * Source list for every filter pass; it is cleared and refilled in place by setData.
     */
    private var datas: MutableList<DataItemJabatan> = arrayListOf()
    /**
     * List the RecyclerView actually displays; publishResults reassigns it.
     */
    var dataList: MutableList<DataItemJabatan> = datas

    private val onClick: PublishSubject<DataItemJabatan> = PublishSubject.create()
    val clickEvent: Observable<DataItemJabatan>
        get() = onClick

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindModel(model: DataItemJabatan) {
            itemView.findViewById<TextView>(R.id.textItemUnit).text = model.jabatan
        }

        init {
            itemView.setOnClickListener {
                // Reads dataList at click time, so a row tapped after filtering maps to the
                // filtered entry at that position.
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
                // An empty query returns datas itself rather than a copy. Otherwise, for example,
                // "sta" keeps a jabatan of "Staf".
                val filtered: MutableList<DataItemJabatan> = if (query.isEmpty()) {
                    datas
                } else {
                    val filteredList = ArrayList<DataItemJabatan>()
                    for (row in datas) {
                        if (row.jabatan!!.lowercase().contains(query.lowercase())) {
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
                // The cast matches what performFiltering stored in values, either datas or a new
                // ArrayList.
                dataList = results!!.values as MutableList<DataItemJabatan>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        // Binds only when the displayed list holds rows.
        if (dataList.size > 0) holder.bindModel(dataList[position])
    }

    fun setData(data: List<DataItemJabatan>) {
        if (datas.size >= 0) datas.clear()
        // Reaches the screen only while dataList still refers to datas.
        datas.addAll(data)
        notifyDataSetChanged()
    }
}
