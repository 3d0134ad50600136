/*
 * Shows radiology history items in a RecyclerView with a filter on doctor name and a stream of
 * tapped items. setData fills the full list datas, while the filter builds the shown list
 * dataList. Binding, item count and clicks all read dataList. Filter results replace dataList and
 * redraw the whole list.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_radiologi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.riwayat.DataItemRiwayatRadio

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList

class RiwayatRadiologiAdapter : RecyclerView.Adapter<RiwayatRadiologiAdapter.IViewHolder>(), Filterable {

    /**
     * Emits the tapped item, and callers subscribe through clickEvent. A PublishSubject only
     * delivers to subscribers that exist when the tap happens.
     */
    private val onClick = PublishSubject.create<DataItemRiwayatRadio>()
    private val datas = mutableListOf<DataItemRiwayatRadio>()
    /**
     * Starts as the same list object as datas, so data set before any filtering shows directly.
     */
    var dataList: MutableList<DataItemRiwayatRadio> = datas
    val clickEvent:Observable<DataItemRiwayatRadio> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_radiologi_rs, parent, false)

        return IViewHolder(view)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults? {

                // An empty constraint hands back datas itself, so dataList points at the full list
                // again. Otherwise the match is a case-insensitive substring test: "ab" keeps a
                // doctor name containing "AB".
                val chars = constraint.toString()
                val result: MutableList<DataItemRiwayatRadio> = if (chars.isEmpty()){
                    datas
                }else{
                    val filteredList = ArrayList<DataItemRiwayatRadio>()
                    datas.filter {
                        it.NAMADOKTER!!.lowercase().contains(chars.lowercase())
                    }.forEach{
                        filteredList.add(it)
                    }
                    filteredList
                }
                return  FilterResults().apply { values = result }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Filter calls this on the main thread after performFiltering has run on a worker
                // thread.
                dataList = results!!.values as MutableList<DataItemRiwayatRadio>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
       return dataList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (dataList.size > 0){
            val model = dataList[position]
            holder.bindModel(model)
        }
    }

    fun setData(data: List<DataItemRiwayatRadio>){
        if (datas.size >= 0){
            datas.clear()
        }
        // Only datas is refilled. While a non-empty filter is active, dataList still holds the
        // earlier filtered copy until the filter runs again.
        datas.addAll(data)
        notifyDataSetChanged()
    }

    inner class IViewHolder(itemView: View):
        RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // layoutPosition indexes dataList, the same list the rows were bound from.
                onClick.onNext(dataList[layoutPosition])
            }
        }

        /**
         * Any missing field is shown as "-". The views are looked up again on every bind.
         */
        fun bindModel(model: DataItemRiwayatRadio) = with(itemView){
            val textNamaPemeriksaan: TextView = findViewById(R.id.textPemerikasaanRadiologi)
            textNamaPemeriksaan.text = model.NAMAPEMERIKSAAN ?: "-"
            val textTanggal: TextView = findViewById(R.id.textTanggalRadiologi)
            textTanggal.text = model.TGLPEMERIKSAAN ?: "-"
            val textDokter: TextView = findViewById(R.id.textDokterRadiologi)
            textDokter.text = model.NAMADOKTER ?: "-"
            val textGolongan: TextView = findViewById(R.id.textGolonganRadiologi)
            textGolongan.text = model.GOLONGAN ?: "-"
        }
    }
}
