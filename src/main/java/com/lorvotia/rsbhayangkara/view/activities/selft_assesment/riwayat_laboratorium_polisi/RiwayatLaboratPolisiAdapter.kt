/*
 * Binds police lab history items into rows. The full loaded list is kept in datas and the shown
 * list in dataList, which starts out as the same object. setData refills datas in place, so until
 * a filter runs the rows follow it directly. The filter matches NAMAUNIT without regard to case
 * and swaps in the result as dataList. Row taps go out through a PublishSubject that is exposed as
 * clickEvent.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_laboratorium_polisi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.DataItemLaboratPolisi

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.item_riwayat_obat_polisi.view.*

import java.util.ArrayList
import java.util.Locale

class RiwayatLaboratPolisiAdapter : RecyclerView.Adapter<RiwayatLaboratPolisiAdapter.IViewHolder>(),
    Filterable {
    private val onClick: PublishSubject<DataItemLaboratPolisi> = PublishSubject.create()
    private var datas: MutableList<DataItemLaboratPolisi> = ArrayList()
    /**
     * This refers to datas until publishResults replaces it. After a non-empty query it holds a
     * separate list, and an empty query puts datas itself back here.
     */
    var dataList = datas

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_riwayat_obat_polisi, parent, false)
        )
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString = charSequence.toString()
                // For example, the query "Lab" and the NAMAUNIT "Laboratorium" both lowercase and
                // match. An empty query returns datas itself rather than a copy.
                val filtered = if (charString.isEmpty())
                    datas
                else
                    datas.filter {
                        it.NAMAUNIT!!.lowercase(Locale.ROOT)
                            .contains(charString.lowercase(Locale.ROOT))
                    }.toMutableList()
                return FilterResults().apply {
                    values = filtered
                }
            }
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // The cast matches the MutableList that performFiltering placed in values.
                dataList = filterResults!!.values as MutableList<DataItemLaboratPolisi>
                notifyDataSetChanged()
            }
        }
    }
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (dataList.size > 0) {
            holder.bindModel(dataList[position])
        }
    }

    fun setData(data: List<DataItemLaboratPolisi>) {
        if (datas.size >= 0) {
            datas.clear()
        }
        datas.addAll(data)
        notifyDataSetChanged()
    }

    val clickEvent: Observable<DataItemLaboratPolisi> = onClick

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // layoutPosition indexes dataList, so the item sent is the one in the list now
                // shown, filtered or not.
                onClick.onNext(dataList[layoutPosition])
            }
        }

        fun bindModel(model: DataItemLaboratPolisi) {
            itemView.textTanggalObat.text = model.TGLPEMERIKSAAN ?: "-"
            itemView.textUnitObat.text = model.NAMAUNIT ?: "-"
            itemView.textDokterObat.text = model.DOKTERPEMERIKSA ?: "-"
        }
    }

}
