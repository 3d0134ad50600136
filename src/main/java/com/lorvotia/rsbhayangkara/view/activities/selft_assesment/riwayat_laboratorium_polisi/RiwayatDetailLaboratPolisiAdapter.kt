/*
 * Binds lab examination rows to item_detail_new views and lets them be narrowed by examination
 * name. setData fills datas, the full list, while dataList is the list the views actually show.
 * dataList starts out as the very same list object and is then replaced by each filter result. A
 * click on a row's button pushes that row's item to the clickEvent stream.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_laboratorium_polisi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.DETAILLABORATORIUMPOLISIItem
import com.lorvotia.rsbhayangkara.utils.Tools

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.item_detail_new.view.*

import java.util.ArrayList
import java.util.Locale

class RiwayatDetailLaboratPolisiAdapter : RecyclerView.Adapter<RiwayatDetailLaboratPolisiAdapter.IViewHolder>(), Filterable {
    private val onClick: PublishSubject<DETAILLABORATORIUMPOLISIItem> = PublishSubject.create()
    val clickEvent: Observable<DETAILLABORATORIUMPOLISIItem> = onClick
    /**
     * Holds the full unfiltered list. setData clears and refills this same object, so a dataList
     * that still points to it sees the change.
     */
    private var datas: MutableList<DETAILLABORATORIUMPOLISIItem> = mutableListOf()
    var dataList: MutableList<DETAILLABORATORIUMPOLISIItem> = datas

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_detail_new, parent, false)
        return IViewHolder(view)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString = charSequence.toString()
                // An empty query returns the full list itself rather than a copy. Any other query
                // keeps rows whose NAMAPEMERIKSAAN contains it regardless of case, so "gula" keeps
                // "GULA DARAH". A null name is compared as an empty string.
                val resultList = if (charString.isEmpty()) datas else {
                    val filteredList = ArrayList<DETAILLABORATORIUMPOLISIItem>()
                    datas
                        .filter {
                            (it.NAMAPEMERIKSAAN.orEmpty().lowercase(Locale.ROOT)
                                .contains(charString.lowercase(Locale.ROOT)))
                        }
                        .forEach { filteredList.add(it) }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence?,
                filterResults: FilterResults?
            ) {
                // Replaces the shown list with the filter result and redraws every row.
                dataList = filterResults!!.values as MutableList<DETAILLABORATORIUMPOLISIItem>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (dataList.isNotEmpty()) {
            holder.bindModel(dataList[position])
        }
    }

    inner class IViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.btnUnduhLab.setOnClickListener {
                // Reads layoutPosition at click time, so the item is taken from whatever dataList
                // is showing at that moment.
                onClick.onNext(dataList[layoutPosition])
            }
        }

        fun bindModel(model: DETAILLABORATORIUMPOLISIItem) {
            // Passes "-" when the date is null, together with the input pattern yy-MM-dd and the
            // output pattern dd-MMMM-yyyy.
            itemView.textAtas.text = Tools.changeDateFormat(model.TGLPEMERIKSAAN ?: "-","yy-MM-dd","dd-MMMM-yyyy")
            itemView.textTengah.text = model.NAMAPEMERIKSAAN ?: "-"
            itemView.textBawah.text = "Hasil : ${model.HASIL ?: "-"}"
            itemView.text1.text = "Nilai Normal : ${model.NILAINORMAL ?: "-"}"
            itemView.text2.text = "Satuan : ${model.SATUAN ?: "-"}"

            // The per-row download button is hidden on every bind.
            itemView.btnUnduhLab.visibility = View.GONE
        }

    }

    fun setData(data: List<DETAILLABORATORIUMPOLISIItem>) {
        if (datas.size >= 0)
            datas.clear()
        datas.addAll(data)
        notifyDataSetChanged()
    }
}
