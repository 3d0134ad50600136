/*
 * Lists laboratorium result rows, each showing the date, service, result, normal value and unit,
 * with "-" for any missing field. setData fills the backing list datas. dataList is what the view
 * reads, and it starts as that same list object, so changes made by setData show directly. The
 * filter swaps dataList for a subset matched on NAMAPASIEN, or back to datas on an empty query. A
 * tap on a row's btnUnduhLab button pushes that row to clickEvent subscribers.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.riwayat.DETAILLABORATORIUMItem

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList
import java.util.Locale

class DetailLaboratoriumAdapter : RecyclerView.Adapter<DetailLaboratoriumAdapter.IViewHolder>(),
        Filterable {
    private var datas: MutableList<DETAILLABORATORIUMItem> = mutableListOf()
    /**
     * Aliases datas until publishResults replaces it. After a non-empty filter, setData changes
     * datas but not what is displayed until the filter runs again.
     */
    var dataList: List<DETAILLABORATORIUMItem> = datas
    private val onClick = PublishSubject.create<DETAILLABORATORIUMItem>()

    /**
     * Read-only view of onClick for subscribers. A PublishSubject does not replay, so only current
     * subscribers receive each item.
     */
    val clickEvent: Observable<DETAILLABORATORIUMItem> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder =
            IViewHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.item_detail_new, parent, false
            ))

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // Kotlin turns a null query into the string "null" here, so a null query filters
                // rows rather than showing all of them.
                val charResult = charSequence.toString()
                val result = if (charResult.isEmpty()) {
                    datas
                } else {
                    val filteredList: MutableList<DETAILLABORATORIUMItem> = ArrayList()
                    for (row in datas) {
                        // Case-insensitive substring match; for example, query "AB" matches
                        // "xabc". Every row needs a non-null NAMAPASIEN, or the !! throws.
                        if (row.NAMAPASIEN!!.lowercase(Locale.ROOT).contains(charResult.lowercase(Locale.ROOT))) {
                            filteredList.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                dataList = results!!.values as MutableList<DETAILLABORATORIUMItem>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {return dataList.size}

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (dataList.size > 0) holder.bindModel(dataList[position])
    }


    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Looks the row up by layoutPosition at click time, so the emitted item comes from the
            // current, possibly filtered, dataList.
            itemView.findViewById<Button>(R.id.btnUnduhLab).setOnClickListener { onClick.onNext(dataList[layoutPosition]) }
        }

        fun bindModel(model: DETAILLABORATORIUMItem) {
            itemView.findViewById<TextView>(R.id.textAtas).text = model.TGLPEMERIKSAAN ?: "-"
            itemView.findViewById<TextView>(R.id.textTengah).text = model.NAMALAYANAN ?: "-"
            itemView.findViewById<TextView>(R.id.textBawah).text = "Hasil : " + (model.HASIL ?: "-")
            itemView.findViewById<TextView>(R.id.text1).text =
                    "Nilai Normal : " + (model.NILAINORMAL ?: "-")
            itemView.findViewById<TextView>(R.id.text2).text = "Satuan : " + (model.SATUAN ?: "-")
            // The download button is hidden on every bound row.
            itemView.findViewById<Button>(R.id.btnUnduhLab).visibility = View.GONE
        }
    }

    fun setData(data: MutableList<DETAILLABORATORIUMItem>) {
        // Replaces the contents in place rather than the list object, which keeps the dataList
        // alias intact.
        if (datas.size>= 0) datas.clear()
        datas.addAll(data)
        notifyDataSetChanged()
    }
}
