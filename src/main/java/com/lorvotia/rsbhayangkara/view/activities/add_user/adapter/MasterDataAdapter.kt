/*
 * A generic RecyclerView list whose rows show a name taken from each item by the nama function.
 * setData fills the full list in datas, and the filter builds a narrowed list that dataList then
 * points at. Row binding and click handling both read dataList, and clicks are pushed to a
 * PublishSubject that callers subscribe to through clickEvent.
 */
package com.lorvotia.rsbhayangkara.view.activities.add_user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.DataItemKelurahan
import com.lorvotia.rsbhayangkara.model.response.DataItemPekerjaan
import com.lorvotia.rsbhayangkara.model.response.DataItemPendidikan
import com.lorvotia.rsbhayangkara.model.response.DataItemSukuRas

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The master-data pick lists (ID/NAMA items), shown by name and filtered by name.
 */
open class MasterDataAdapter<T>(private val nama: (T) -> String?) :
    RecyclerView.Adapter<MasterDataAdapter<T>.IViewHolder>(), Filterable {

    /**
     * The full, unfiltered list; only setData and subclasses such as KelurahanAdapter change it.
     */
    protected val datas: MutableList<T> = arrayListOf()
    /**
     * What is displayed: either datas itself or a filtered list from publishResults.
     */
    var dataList: MutableList<T> = datas

    /**
     * A PublishSubject delivers only clicks made after subscribing; earlier clicks are not
     * replayed.
     */
    private val onClick: PublishSubject<T> = PublishSubject.create()
    val clickEvent: Observable<T>
        get() = onClick

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindModel(model: T) {
            itemView.findViewById<TextView>(R.id.textItemUnit).text = nama(model)
        }

        init {
            itemView.setOnClickListener {
                // Reads from dataList, so a click on a filtered row emits that row's item, not the
                // one at the same index in datas.
                onClick.onNext(dataList[layoutPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder =
        IViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_unit, parent, false))

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query = constraint.toString().lowercase()
                // An empty query returns datas itself rather than a copy. Otherwise matching is a
                // case-insensitive substring test, e.g. "ab" matches "xABy".
                val filtered: MutableList<T> = if (query.isEmpty()) datas
                else datas.filterTo(ArrayList()) { nama(it)?.lowercase()?.contains(query) == true }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Runs on the main thread after performFiltering has run on a worker thread; it
                // replaces dataList and leaves datas untouched.
                dataList = results!!.values as MutableList<T>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        holder.bindModel(dataList[position])
    }

    /**
     * Resets any filter: dataList points back at datas, so an earlier query no longer applies
     * until the filter runs again.
     */
    fun setData(data: List<T>) {
        datas.clear()
        datas.addAll(data)
        dataList = datas
        notifyDataSetChanged()
    }
}

/**
 * Rows show the NAMA field; each subclass only fixes the item type.
 */
class PekerjaanAdapter : MasterDataAdapter<DataItemPekerjaan>({ it.NAMA })

/**
 * The agama list arrives as DataItemPekerjaan (MasterDataViewModel.dataAgama).
 */
typealias AgamaAdapter = PekerjaanAdapter

class PendidikanAdapter : MasterDataAdapter<DataItemPendidikan>({ it.NAMA })

class SukuRasAdapter : MasterDataAdapter<DataItemSukuRas>({ it.NAMA })

/**
 * Not filtered here: the search goes to the server, and clear() empties the list before each one.
 */
class KelurahanAdapter : MasterDataAdapter<DataItemKelurahan>({ it.NAMA }) {
    // Unless a filter has run, dataList is datas, so clearing datas also empties what is shown.
    fun clear() {
        datas.clear()
        notifyDataSetChanged()
    }
}
