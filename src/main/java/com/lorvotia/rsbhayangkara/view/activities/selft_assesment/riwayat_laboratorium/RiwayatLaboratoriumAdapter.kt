/*
 * A RecyclerView adapter for lab history rows, with a patient-name filter and a click stream.
 * datas holds the full set loaded by setData. dataList is what the RecyclerView actually shows,
 * and it points either at datas or at a filtered copy. Counting, binding and click lookup all read
 * dataList, so they follow the current filter.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat_laboratorium

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.riwayat.DataItemRiwayatLab

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.item_riwayat_assessment.view.*

class RiwayatLaboratoriumAdapter : RecyclerView.Adapter<RiwayatLaboratoriumAdapter.IViewHolder>(), Filterable {

    // Subscribers get only the clicks made after they subscribe.
    private val onClick: PublishSubject<DataItemRiwayatLab> = PublishSubject.create()
    val clickEvent: Observable<DataItemRiwayatLab> = onClick

    private val datas = mutableListOf<DataItemRiwayatLab>()
    // Starts as the same list object as datas, so rows added by setData show up while no filter is
    // applied.
    var dataList: List<DataItemRiwayatLab> = datas

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_riwayat_assessment,
                parent,
                false
            )
        )
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Example: the constraint "ani" keeps names such as "Ani" and "Daniel", because
                // both sides are lowercased before the contains check. An empty constraint
                // restores the full datas list.
                val charString = constraint.toString()
                dataList = if (charString.isEmpty()) datas else {
                    val values = mutableListOf<DataItemRiwayatLab>()
                    datas.forEach {
                        // Every row must have a non-null NAMAPASIEN while a non-empty filter runs.
                        if (it.NAMAPASIEN!!.lowercase().contains(
                                charString.lowercase()
                            )
                        ) {
                            values.add(it)
                        }
                    }
                    values
                }
                val results = FilterResults()
                results.values = dataList
                return results
            }

            override fun publishResults(
                constraint: CharSequence?,
                results: FilterResults?
            ) {
                // Filter calls publishResults on the main thread, so the list swap and the redraw
                // happen there.
                dataList = results!!.values as MutableList<DataItemRiwayatLab>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = dataList.size


    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (dataList.isNotEmpty()) {
            holder.bindModel(dataList[position])
        }
    }

    // Replaces the contents of datas in place, so a dataList that points at datas sees the new
    // rows without being reassigned.
    fun setData(data: List<DataItemRiwayatLab>){
        if (datas.size >= 0) {
            datas.clear()
        }
        datas.addAll(data)
        notifyDataSetChanged()
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        init {
            itemView.setOnClickListener {
                // layoutPosition indexes dataList, so the click emits the row as displayed, even
                // when filtered.
                onClick.onNext(dataList[layoutPosition])
            }
        }
        fun bindModel(model: DataItemRiwayatLab){
            // Missing fields are shown as "-".
            itemView.textTanggalLab.text = model.TGLPEMERIKSAAN ?: "-"
            itemView.textAtasTebal.text = "No. RM : " + (model.NORM ?: "-")
            itemView.textBawahNormal.text = model.NAMADOKTER ?: "-"
        }

    }
}
