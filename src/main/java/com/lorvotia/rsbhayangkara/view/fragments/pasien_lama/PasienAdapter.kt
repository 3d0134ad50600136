/*
 * Holds a single list, models, which setData replaces and notifyDataSetChanged redraws. Count,
 * binding and clicks all read it. Taps are pushed into a PublishSubject, so a subscriber to
 * clickEvent only receives taps made after it subscribes. There is no filtering here.
 */
package com.lorvotia.rsbhayangkara.view.fragments.pasien_lama

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.pasien.PasienItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Patients found by the record search: name, record number and birth date.
 */
class PasienAdapter : RecyclerView.Adapter<PasienAdapter.IViewHolder>() {

    /**
     * Cleared and refilled in place. Passing an empty list empties the view.
     */
    private val models = mutableListOf<PasienItem>()
    private val onClick = PublishSubject.create<PasienItem>()
    val clickEvent: Observable<PasienItem> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder =
        IViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pasien, parent, false))

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // layoutPosition is the row's current position, so after setData the emitted item
                // comes from the new list.
                onClick.onNext(models[layoutPosition])
            }
        }

        fun bindModel(model: PasienItem) {
            // A null NAMA, NORM or TANGGALLAHIR is shown as "-". Values are displayed as received,
            // with no formatting.
            itemView.findViewById<TextView>(R.id.textNamaPasien).text = model.NAMA ?: "-"
            itemView.findViewById<TextView>(R.id.textNormPasien).text = model.NORM ?: "-"
            itemView.findViewById<TextView>(R.id.textTglLahirPasien).text = model.TANGGALLAHIR ?: "-"
        }
    }

    override fun getItemCount(): Int = models.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        holder.bindModel(models[position])
    }

    /**
     * The caller's items are copied into models, so later changes to the caller's list do not
     * reach the adapter.
     */
    fun setData(data: List<PasienItem>) {
        models.clear()
        models.addAll(data)
        notifyDataSetChanged()
    }
}
