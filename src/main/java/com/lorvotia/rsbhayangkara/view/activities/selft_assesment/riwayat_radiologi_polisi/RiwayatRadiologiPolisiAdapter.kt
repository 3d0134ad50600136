/*
 * Binds radiology records into rows showing date, doctor and group, and filters them by
 * examination name. setData refills the backing list datas, while rows and clicks read dataList;
 * both start as the same list, and a filter run points dataList at its result. Row taps are pushed
 * into a PublishSubject and exposed read-only as clickEvent, which the activity subscribes to.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_radiologi_polisi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.DataItemRadilogiPolisi

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RiwayatRadiologiPolisiAdapter : RecyclerView.Adapter<RiwayatRadiologiPolisiAdapter.IViewHolder>(), Filterable {

    private val onClick = PublishSubject.create<DataItemRadilogiPolisi>()

    /**
     * The full unfiltered set; setData refills this same instance rather than replacing it.
     */
    private var datas= mutableListOf<DataItemRadilogiPolisi>()

    /**
     * Starts as the same list object as datas, so setData changes show here until publishResults
     * assigns a filtered list.
     */
    var dataList =datas

    /**
     * Exposed as Observable so subscribers can listen to clicks but cannot emit them.
     */
    val clickEvent: Observable<DataItemRadilogiPolisi>
        get() = onClick


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_riwayat_radiologi, parent, false)
        return IViewHolder(v)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Case-insensitive substring match on NAMAPEMERIKSAAN, so the query "tho" keeps an
             * item named "Foto Thorax"; an empty query returns datas itself, and an item with a
             * null name throws at the !! assertion.
             */
            override fun performFiltering(charString: CharSequence?): FilterResults {
                val search = charString.toString()
                val filtered = if (search.isEmpty()) {
                    datas
                } else {
                    val filterlist= mutableListOf<DataItemRadilogiPolisi>()
                    for (data in datas) {
                        if (data.NAMAPEMERIKSAAN!!.lowercase().contains(search.lowercase())) {
                            filterlist.add(data)
                        }
                    }
                    filterlist
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Swaps the displayed list and redraws every row, leaving datas untouched.
                dataList = filterResults!!.values as MutableList<DataItemRadilogiPolisi>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (dataList.size > 0)
        holder.bindModel(dataList[position])
    }

    fun setData(data: List<DataItemRadilogiPolisi>) {
        if (datas.size >=0){
            datas.clear()
        }
        datas.addAll(data)
        this.notifyDataSetChanged()
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // layoutPosition indexes dataList, so the emitted item is the one currently shown in
            // that row, even after filtering.
            itemView.setOnClickListener { onClick.onNext(dataList[layoutPosition]) }
        }

        fun bindModel(model: DataItemRadilogiPolisi) {
           // Null fields are shown as "-".
           itemView.findViewById<TextView>(R.id.textTanggalRadiologi).text = model.tGLPEMERIKSAAN ?: "-"
            itemView.findViewById<TextView>(R.id.textDokterRadiologi).text = model.dOKTERPEMERIKSA ?: "-"
            itemView.findViewById<TextView>(R.id.textUnitRadiologi).text = model.gOLONGAN ?: "-"
        }
    }
}
