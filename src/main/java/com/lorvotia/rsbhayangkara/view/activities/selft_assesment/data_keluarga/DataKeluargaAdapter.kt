/*
 * Shows family members, with nama, hUBUNGAN and nik on each row, and emits the tapped item on
 * clickEvent. setData fills datas, the full list. dataList starts as the same object and is read
 * by the item count, binding and click lookup. The Filter matches nama case-insensitively over
 * datas. It assigns dataList inside performFiltering and again in publishResults, so dataList is
 * replaced as soon as filtering runs.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.data_keluarga

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response_selft.DataItemListKeluarga

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.item_data_keluarga.view.*

class DataKeluargaAdapter : RecyclerView.Adapter<DataKeluargaAdapter.IViewHolder>(), Filterable {

    private val onClick = PublishSubject.create<DataItemListKeluarga>()
    private var datas: MutableList<DataItemListKeluarga> = ArrayList()
    // This shares the object with datas until a filter assigns a new list.
    var dataList: List<DataItemListKeluarga> = datas
    val clickEvent: Observable<DataItemListKeluarga> = onClick


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_data_keluarga, parent, false)
        )
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults? {
                // A null constraint becomes "null" and is searched as text.
                val charString = constraint.toString()
                // An empty query sets dataList back to datas itself. For example, query "bu" keeps
                // "Budi" because both sides are lowercased.
                dataList = if (charString.isEmpty()) {
                    datas
                } else {
                    val filteredList: MutableList<DataItemListKeluarga> =
                        ArrayList()
                    datas.forEach {
                        // The !! throws NullPointerException for an item with a null nama when the
                        // query is non-empty.
                        if (it.nama!!.toLowerCase()
                                .contains(charString.toLowerCase())) {
                            filteredList.add(it)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = dataList
                return filterResults
            }

            override fun publishResults(
                constraint: CharSequence?,
                results: FilterResults?
            ) {
                // Both branches produce an ArrayList, so the cast holds. A null results throws.
                dataList = results!!.values as MutableList<DataItemListKeluarga>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size

    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        // When dataList is empty, the holder is left unbound.
        if(dataList.isNotEmpty()) {
            holder.bindModel(dataList[position])
        }
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // The index is the holder's layoutPosition in dataList, so a tap returns the item
                // from the current filtered list.
                onClick.onNext(dataList[this.layoutPosition])
            }
        }

        fun bindModel(model: DataItemListKeluarga) {
            itemView.apply {
                textNamaKeluarga.text = model.nama
                // The relation text comes from the hUBUNGAN property as named on the model.
                textStatusKeluarga.text = model.hUBUNGAN
                textNIK.text = model.nik
            }
        }
    }

    // Clears and refills datas in place, so dataList still shares it unless a filter has replaced
    // it.
    fun setData(data: List<DataItemListKeluarga>) {
        if (datas.size >= 0) {
            datas.clear()
        }
        datas.addAll(data)
        notifyDataSetChanged()
    }

}
