/*
 * Shows a list of DataItemPosisiKeluarga rows, one posisiKeluarga text each, and sends the tapped
 * item out through an RxJava stream. setData fills the backing list datas. dataList starts out as
 * the same object as datas, and it is what the item count, binding and click lookup read. The
 * Filter matches posisiKeluarga against datas as a case-insensitive substring and, in
 * publishResults, points dataList at the result. After filtering, the rows shown come from that
 * result list and no longer from datas.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response_selft.response_list_data.DataItemPosisiKeluarga

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.item_list_unit_selft.view.*

class PosisiAdapter : RecyclerView.Adapter<PosisiAdapter.IViewHolder>(), Filterable{

    // A PublishSubject has no replay, so a subscriber only gets taps made after it subscribed.
    private val onClick = PublishSubject.create<DataItemPosisiKeluarga>()
    private var datas: MutableList<DataItemPosisiKeluarga> = ArrayList()
    // This shares the list object with datas, so in-place changes from setData show here until
    // publishResults assigns another list.
    var dataList: List<DataItemPosisiKeluarga> = datas
    // Exposed as Observable so callers can subscribe but cannot emit.
    val clickEvent: Observable<DataItemPosisiKeluarga> = onClick


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_list_unit_selft, parent, false)
        )
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults? {
                // A null constraint becomes the text "null" through toString, so it is searched
                // for rather than treated as empty.
                val charString = constraint.toString()
                // An empty query returns datas itself, not a copy. For example, query "AY" keeps
                // "Ayah" because both sides are lowercased before contains.
                val resultList: List<DataItemPosisiKeluarga> = if (charString.isEmpty()) {
                    datas
                } else {
                    val filteredList: MutableList<DataItemPosisiKeluarga> =
                        ArrayList()
                    datas.forEach {
                        // The !! throws NullPointerException for an item with a null
                        // posisiKeluarga, but only when the query is non-empty.
                        if (it.posisiKeluarga!!.toLowerCase()
                                .contains(charString.toLowerCase())) {
                            filteredList.add(it)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }

            override fun publishResults(
                constraint: CharSequence?,
                results: FilterResults?
            ) {
                // Both branches yield an ArrayList, so the cast holds. A null results throws here.
                dataList = results!!.values as MutableList<DataItemPosisiKeluarga>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size

    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if(dataList.isNotEmpty()) {
            holder.bindModel(dataList[position])
        }
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // layoutPosition indexes dataList, so a tap resolves against whichever list the
                // filter last published.
                onClick.onNext(dataList[this.layoutPosition])
            }
        }

        fun bindModel(model: DataItemPosisiKeluarga) {
            itemView.apply {
                textItemUnit.text = model.posisiKeluarga
            }
        }
    }

    // Clears and refills datas in place, keeping the object that dataList may still share.
    fun setData(data: List<DataItemPosisiKeluarga>) {
        if (datas.size >= 0) {
            datas.clear()
        }
        datas.addAll(data)
        notifyDataSetChanged()
    }

}
