/*
 * Shows disease-history entries (diagnosis and exam date) in a RecyclerView, narrows them with a
 * text filter, and reports taps as a stream. setData fills the full backing list datas, while
 * getItemCount and binding read dataList, which starts out as the same list object. The Filter
 * searches datas and points dataList at the result, so the rows shown follow the last filter run.
 * Each tap pushes the tapped entry from dataList into clickEvent for subscribers.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_penyakit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response_selft.DataItemRiwayat

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.item_riwayat_penyakit.view.*

import java.util.Locale

class RiwayatPenyakitAdapter : RecyclerView.Adapter<RiwayatPenyakitAdapter.IViewHolder>(), Filterable {
    private val onClick = PublishSubject.create<DataItemRiwayat>()
    private val datas: ArrayList<DataItemRiwayat> = ArrayList()
    /**
     * Starts as the very same object as datas, so setData changes show up here until a filter
     * result replaces it.
     */
    var dataList: MutableList<DataItemRiwayat> = datas
    /**
     * Exposed only as an Observable, so callers can subscribe to taps but cannot emit them.
     */
    val clickEvent: Observable<DataItemRiwayat> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_riwayat_penyakit,
                parent, false
            )
        )
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // layoutPosition indexes the list currently shown, so a tap on row 2 after
                // filtering emits the second filtered entry, not the second entry in datas.
                onClick.onNext(dataList[layoutPosition])
            }
        }

        fun bindModel(model: DataItemRiwayat) {
            with(itemView) {
                textNamaPenyakit.text = model.diagnosa
                textTanggalPenyakit.text = model.tglPemeriksaan
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter(){
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val keyword = constraint.toString()
                // An empty keyword hands back datas itself rather than a copy, which makes
                // dataList alias the full list again.
                val filtered: MutableList<DataItemRiwayat> = if (keyword.isEmpty()) {
                    datas
                } else {
                    val filteredList = ArrayList<DataItemRiwayat>()
                    for (data in datas) {
                        // Both sides are lowercased with Locale.ROOT, so keyword "dem" matches
                        // diagnosa "Demam" whatever the device language.
                        if (data.diagnosa!!.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                            filteredList.add(data)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Replaces the shown list with the filter result before redrawing every row.
                dataList = results!!.values as MutableList<DataItemRiwayat>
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

    fun setData(data: List<DataItemRiwayat>) {
        if (datas.size >= 0) {
            datas.clear()
        }

        // Changes only datas, so the rows update only while dataList still refers to that list.
        datas.addAll(data)
        notifyDataSetChanged()
    }
}
