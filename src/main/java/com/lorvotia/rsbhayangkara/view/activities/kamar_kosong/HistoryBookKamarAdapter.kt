/*
 * Shows room bookings (BookKamar) in a RecyclerView, lets callers filter them by unit name, and
 * reports row taps as an RxJava stream. setData fills the master list datas. dataList is the list
 * the adapter counts, binds and indexes on click, and it starts as the same object as datas. The
 * Filter replaces dataList with a matching subset, or points it back at datas, then redraws. Row
 * click listeners push the tapped item into a subject that callers read through clickEvent.
 */
package com.lorvotia.rsbhayangkara.view.activities.kamar_kosong

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.BookKamar

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class HistoryBookKamarAdapter : RecyclerView.Adapter<HistoryBookKamarAdapter.IViewHolder>(), Filterable {

    /**
     * PublishSubject keeps no history, so taps made before anyone subscribes to clickEvent are not
     * delivered.
     */
    private val onClick = PublishSubject.create<BookKamar>()
    private var datas: MutableList<BookKamar> = mutableListOf()
    /**
     * After a filter with non-empty text, this is a separate list, so later setData calls change
     * datas but not the visible rows until the filter runs again.
     */
    var dataList: List<BookKamar> = datas
    val clickEvent: Observable<BookKamar>
        get() = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_history_book_kamar, parent, false)
        )
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * The match is a case-insensitive substring test on namaUnit: the text "mawar" keeps a
             * unit named "Kamar MAWAR 2". Empty text restores the full datas list.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val s = constraint.toString()
                dataList = if (s.isEmpty()) datas else {
                    val newDataList = mutableListOf<BookKamar>()
                    for (data in datas) {
                        // namaUnit is asserted non-null, so every item must have a unit name when
                        // filtering.
                        if (data.namaUnit!!.lowercase()
                                .contains(s.lowercase())
                        ) newDataList.add(data)
                    }
                    newDataList
                }
                val results = FilterResults()
                results.values = dataList
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                dataList = results!!.values as MutableList<BookKamar>
                notifyDataSetChanged()
            }
        }

    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (dataList.isNotEmpty()){
            holder.bindModel(dataList[position])
        }
    }

    /**
     * Refills datas in place, so the change shows through dataList while it still refers to datas.
     */
    fun setData(data: List<BookKamar>) {
        when {
            datas.size >= 0 -> {
                datas.clear()
            }
        }
        datas.addAll(data)
        notifyDataSetChanged()
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // layoutPosition indexes dataList, the list on screen, so the emitted item matches
                // the tapped row.
                onClick.onNext(dataList[layoutPosition])
            }
        }

        fun bindModel(model: BookKamar) {
            itemView.findViewById<TextView>(R.id.textTanggalBookKamar).text = "Tanggal : ${model.waktu}"
            itemView.findViewById<TextView>(R.id.textKamarBookKamar).text = "Kamar : ${model.namaUnit}"
            itemView.findViewById<TextView>(R.id.textNamaBookKamar).text = "Nama : ${model.nama}"
            itemView.findViewById<TextView>(R.id.textStatusBookKamar).text = model.status ?: "-"
            // Both branches set the colour and the expiry visibility, because a recycled holder
            // keeps the previous row's settings. A null status takes the else branch.
            if (model.status.equals("batal")){
                itemView.findViewById<TextView>(R.id.textStatusBookKamar).setTextColor(ContextCompat.getColor(itemView.context,R.color.red))
                itemView.findViewById<TextView>(R.id.textKadaluarsaBookKamar).isVisible = false
            } else {
                itemView.findViewById<TextView>(R.id.textStatusBookKamar).setTextColor(ContextCompat.getColor(itemView.context,R.color.greenText))
                itemView.findViewById<TextView>(R.id.textKadaluarsaBookKamar).isVisible = true
                itemView.findViewById<TextView>(R.id.textKadaluarsaBookKamar).text = "Kadaluwarsa : ${model.waktuKadaluarsa}"
            }
        }

    }

}
