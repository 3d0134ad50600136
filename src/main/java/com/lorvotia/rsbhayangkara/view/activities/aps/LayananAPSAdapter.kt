/*
 * Lists Genose service lines, each showing its service name and total. setData replaces the whole
 * contents and redraws every row, while the count and binding read through genoseList.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.aps.DataLayananGenose
import kotlinx.android.synthetic.main.item_layanan_aps.view.*

class LayananAPSAdapter: RecyclerView.Adapter<LayananAPSAdapter.IViewHolder>(){

    private var genose: MutableList<DataLayananGenose> = ArrayList()
    // This starts as the same list object as genose, so changes made by setData show through here
    // unless the property is reassigned from outside.
    var genoseList: List<DataLayananGenose> = genose

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder =
        IViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_layanan_aps, parent, false))

    override fun getItemCount(): Int = genoseList.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (genoseList.size > 0) {holder.bindModel(genoseList[position])}
    }

    fun setData(data: List<DataLayananGenose>) {
        // The condition is always true, so old items are always cleared before the new ones are
        // appended.
        if (genose.size >= 0) genose.clear()
        genose.addAll(data)
        notifyDataSetChanged()
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindModel(model: DataLayananGenose) {
            itemView.apply {
                // Null fields are shown as empty text.
                textLayananAPS.text = model.layanan ?: ""
                textTotalAPS.text = model.total ?: ""

            }
        }
    }
}
