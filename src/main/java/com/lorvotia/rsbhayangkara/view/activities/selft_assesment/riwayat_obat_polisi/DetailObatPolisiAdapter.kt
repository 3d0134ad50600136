/*
 * Binds medicine-detail items to rows and lets the rows be searched by medicine name and tapped.
 * setData fills datas, the full list. dataList is the list that getItemCount, binding and clicks
 * read. The filter replaces dataList with either a new matching list or datas itself. Each row tap
 * is pushed into a PublishSubject, and observers subscribe to it through clickEvent.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_obat_polisi

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.DETAILOBATItemPolisi
import com.lorvotia.rsbhayangkara.utils.Tools

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.item_detail_new.view.*

import java.util.Locale

class DetailObatPolisiAdapter : RecyclerView.Adapter<DetailObatPolisiAdapter.IViewHolder>(),
    Filterable {
    private val onClick = PublishSubject.create<DETAILOBATItemPolisi>()
    /**
     * Holds the full unfiltered item set. Only setData changes its contents.
     */
    private val datas: MutableList<DETAILOBATItemPolisi> = mutableListOf()

    /**
     * Starts as the same list object as datas, so setData's changes show here until a filter
     * result replaces it.
     */
    var dataList = datas
    /**
     * Read-only Observable view of onClick, so callers can subscribe but not emit.
     */
    val clickEvent: Observable<DETAILOBATItemPolisi> = onClick


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_detail_new, parent, false)
        return IViewHolder(view)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(p0: CharSequence?): FilterResults {
                val searchedType = p0.toString()
                // An empty query returns datas itself rather than a copy, so dataList shares the
                // full list again.
                val filteredList = if (searchedType.isEmpty()) {
                    datas
                } else {
                    val resultList = mutableListOf<DETAILOBATItemPolisi>()
                    for (data in datas) {
                        // Case-insensitive substring match under Locale.ROOT, e.g. "para" matches
                        // "Paracetamol". An item with a null NAMAOBAT does not match.
                        if (data.NAMAOBAT?.lowercase(Locale.ROOT)
                                ?.contains(searchedType.lowercase(Locale.ROOT)) == true
                        ) {
                            resultList.add(data)
                        }
                    }
                    resultList
                }
                val filterResults = FilterResults()
                // The filtered list is built here on the filter's worker thread. publishResults
                // assigns it to dataList on the main thread before notifying.
                filterResults.values = filteredList
                return filterResults

            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(p0: CharSequence?, p1: FilterResults?) {
                // The cast holds because performFiltering always stores a MutableList of these
                // items in values.
                dataList = p1!!.values as MutableList<DETAILOBATItemPolisi>
                notifyDataSetChanged()
            }

        };
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        // getItemCount also reads dataList, so the position RecyclerView passes is within its
        // bounds.
        if (dataList.size > 0) {
            val data = dataList[position]
            holder.bindModel(data)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<DETAILOBATItemPolisi>) {
        // datas is cleared before addAll, so setData replaces the contents rather than appending
        // to them.
        if (datas.size >= 0) {
            datas.clear()
        }
        datas.addAll(data)
        notifyDataSetChanged()
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // layoutPosition indexes dataList, so after filtering the emitted item is the one
                // shown in the tapped row, not the one at that index in datas.
                onClick.onNext(dataList[layoutPosition])
            }
        }

        fun bindModel(model: DETAILOBATItemPolisi) {
            // A missing date passes "-" to Tools.changeDateFormat, which is asked to convert from
            // the yy-MM-dd pattern to dd-MMMM-yyyy.
            itemView.textAtas.text =
                Tools.changeDateFormat(model.TGLPEMERIKSAAN ?: "-", "yy-MM-dd", "dd-MMMM-yyyy")
            itemView.textTengah.text = model.NAMAOBAT ?: "-"
            itemView.textBawah.text = "Jumlah : ${model.QTY ?: "-"}"
            model.ATURANPAKAI.let {
                itemView.text1.text = "Aturan Pakai : ${it ?: "-"}"
            }
            // This layout's fifth text view is hidden on every row here.
            itemView.text2.visibility = View.GONE
        }

    }
}
