/*
 * Lists APSSendItem entries by their layanan text, showing "-" when it is null, and reports a tap
 * on a row's delete view as that item on clickEvent. setData replaces the contents of tarif, which
 * tarifList refers to, and then redraws. Before each emission, the row's position is stored in
 * pos, so subscribers can read it through getPosition.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.aps.APSSendItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class TarifAdapter: RecyclerView.Adapter<TarifAdapter.IViewHolder>() {

    /**
     * Position of the last tapped delete view, or 0 before any tap.
     */
    var pos = 0

    private val onClick = PublishSubject.create<APSSendItem>()

    private var tarif: MutableList<APSSendItem> = mutableListOf()
    var tarifList: List<APSSendItem> = tarif

    val clickEvent: Observable<APSSendItem> get() = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_aps_tarif, parent, false)
        return IViewHolder(view)
    }

    override fun getItemCount(): Int = tarifList.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (tarifList.isNotEmpty())
            holder.bindModel(tarifList[position])
    }

    fun getPosition() = pos

    fun setData(data: MutableList<APSSendItem>) {
        if (tarif.size >= 0)
            tarif.clear()
        tarif.addAll(data)
        notifyDataSetChanged()
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Remembers the tapped row before emitting its item
            itemView.findViewById<TextView>(R.id.btnDeleteAPS).setOnClickListener {
                // This is set before onNext because subscribers receive the item during that call,
                // so a getPosition call there sees this row rather than the previous tap.
                pos = adapterPosition
                onClick.onNext(tarifList[layoutPosition])
            }
        }

        fun bindModel(model: APSSendItem) {
            itemView.findViewById<TextView>(R.id.textAPSLayanan)
                .text = model.layanan ?: "-"
        }
    }
}
