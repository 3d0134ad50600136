/*
 * Binds medicine purchase rows (date, doctor, unit) into item_riwayat_assessment cards and can
 * narrow them by doctor name through Android's Filter. The full list is kept in datas and the
 * displayed list in dataList, and both start as the same list object. Filtering replaces dataList,
 * while setData refills datas. Row taps are pushed into a PublishSubject, which the activity
 * subscribes to through clickEvent.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_obat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.riwayat.DataItemObat
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.item_riwayat_assessment.view.*
import java.util.Locale

class RiwayatObatAdapter : RecyclerView.Adapter<RiwayatObatAdapter.IViewHolder>(), Filterable {

    /**
     * Emits the DataItemObat of each tapped row and is exposed only as the read-only Observable
     * clickEvent.
     */
    private val onClick = PublishSubject.create<DataItemObat>()
    private var datas = mutableListOf<DataItemObat>()

    /**
     * Backs getItemCount, binding and clicks, and publishResults swaps it for the filtered list.
     */
    var dataList: MutableList<DataItemObat> = datas

    val clickEvent : Observable<DataItemObat> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_riwayat_assessment, parent, false)
        )
    }

    override fun getFilter(): Filter {
        return object : Filter(){
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                dataList = results!!.values as MutableList<DataItemObat>
                notifyDataSetChanged()
            }

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charSearch = constraint.toString()
                // An empty constraint returns datas itself and so restores the full list. For
                // example, "ani" keeps rows whose doctor name contains "Ani" or "DANI".
                val filtered: MutableList<DataItemObat> = if (charSearch.isEmpty()) {
                    datas
                } else {
                    val resultList: MutableList<DataItemObat> = mutableListOf<DataItemObat>()
                    for (row in datas) {
                        // Case-insensitive substring match using Locale.ROOT; a row with a null
                        // NAMADOKTER does not match.
                        if (row.NAMADOKTER?.lowercase(Locale.ROOT)?.contains(charSearch.lowercase(Locale.ROOT)) == true) {
                            resultList.add(row)
                        }
                    }
                    resultList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        // A row is bound only when dataList holds at least one row.
        if (dataList.size > 0)
            holder.bindModel(dataList[position])
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // layoutPosition indexes dataList, so the emitted item is the row currently shown
                // at that position.
                onClick.onNext(dataList[layoutPosition])
            }
        }

        fun bindModel(model: DataItemObat) {
            itemView.run {

                // Each null field is shown as "-".
                textTanggalLab.text = model.TGLPEMBELIAN ?: "-"
                textAtasTebal.text  = model.NAMADOKTER ?: "-"
                textBawahNormal.text= model.NAMAUNIT ?: "-"

            }
        }

    }

    /**
     * Clears and refills datas in place, so dataList also sees the new rows while it is still the
     * same object.
     */
    fun setData(data: List<DataItemObat>){
        if (datas.size >= 0) {
            datas.clear()
        }
        datas.addAll(data)
        notifyDataSetChanged()
    }

}
