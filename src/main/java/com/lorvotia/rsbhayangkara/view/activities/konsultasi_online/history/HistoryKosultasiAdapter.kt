/*
 * Binds consultation history items to rows showing doctor, clinic, date and a status label, and
 * reports row taps through clickEvent. models holds the full data from setData, while modelList is
 * what the rows display. modelList is the same list as models when no filter is applied, and a
 * separate filtered list after filtering with a non-empty text. Taps and binding both read
 * modelList, so they follow what is on screen.
 */
package com.lorvotia.rsbhayangkara.view.activities.konsultasi_online.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.DataItemAllHistoryKonsultasi
import com.lorvotia.rsbhayangkara.utils.Tools
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Locale

class HistoryKosultasiAdapter :
    RecyclerView.Adapter<HistoryKosultasiAdapter.IViewHolder>(), Filterable {

    private val models = mutableListOf<DataItemAllHistoryKonsultasi>()
    /**
     * A PublishSubject does not replay, so a tap reaches only subscribers present at that moment.
     */
    private val onClick = PublishSubject.create<DataItemAllHistoryKonsultasi>()
    private val testClickSalah = PublishSubject.create<DataItemAllHistoryKonsultasi>()
    private val testClickBelumBayar = PublishSubject.create<DataItemAllHistoryKonsultasi>()
    val clickEvent: Observable<DataItemAllHistoryKonsultasi> = this.onClick
    /**
     * Starts as the same list object as models, so setData changes are visible through it until a
     * filter assigns another list.
     */
    var modelList: MutableList<DataItemAllHistoryKonsultasi> = models

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder =
        IViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_konsultasi_online,
                parent,
                false
            )
        )

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // layoutPosition indexes modelList, the list being shown, not models.
                onClick.onNext(modelList[layoutPosition])
            }
        }

        fun bindModel(model: DataItemAllHistoryKonsultasi) {
            itemView.findViewById<TextView>(R.id.textNamaDokter).text =
                model.NAMADOKTER ?: "-"
            itemView.findViewById<TextView>(R.id.textPoli).text = model.namaPoli ?: "-"
            itemView.findViewById<TextView>(R.id.textJamDokter).text =
                if (model.TRANSACTIONTIME != null) {
                    // TRANSACTIONTIME is converted from the yyyy-MM-dd pattern to dd MMMM yyyy by
                    // Tools.changeDateFormatID.
                    Tools.changeDateFormatID(model.TRANSACTIONTIME.toString(), "yyyy-MM-dd", "dd MMMM yyyy")
                } else {
                    "-"
                }

            // Expired and pending payments show their payment state. Every other transaction
            // status shows the call state instead.
            if (model.TRANSACTIONSTATUS!! == "expire" || model.TRANSACTIONSTATUS == "pending") {
                if (model.TRANSACTIONSTATUS == "expire") {
                    itemView.findViewById<TextView>(R.id.textItemStatusDokter).text = "Kadaluarsa"
                } else if (model.TRANSACTIONSTATUS == "pending") {
                    itemView.findViewById<TextView>(R.id.textItemStatusDokter).text = "Ditunda"
                }
            } else {
                // Call state labels: null is "Belum Mulai", "0" is "Selesai", "1" is "Aktif", and
                // any other value is "-".
                itemView.findViewById<TextView>(R.id.textItemStatusDokter).text =
                    if (model.CALLSTATUS == null) {
                        "Belum Mulai"
                    } else if (model.CALLSTATUS == "0") {
                        "Selesai"
                    } else if (model.CALLSTATUS == "1") {
                        "Aktif"
                    } else {
                        "-"
                    }
            }

        }

    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint.toString()
                // An empty text makes modelList point back at models, so later setData calls show
                // up again.
                modelList = if (charString.isEmpty()) {
                    models
                } else {
                    val filteredList = mutableListOf<DataItemAllHistoryKonsultasi>()
                    for (item in models) {
                        // Both sides are lowercased with Locale.ROOT for a case-insensitive
                        // substring match. For example, the text "SP" keeps an item whose doctor
                        // name contains "sp" in any case.
                        if (item.NAMADOKTER?.lowercase(Locale.ROOT)?.contains(
                                charString.lowercase(
                                    Locale.ROOT
                                )
                            )!!
                        ) {
                            filteredList.add(item)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = modelList
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                // values holds the list chosen in performFiltering, cast back to the element type
                // before a full redraw.
                modelList = results.values as MutableList<DataItemAllHistoryKonsultasi>
                notifyDataSetChanged()
            }

        }
    }

    override fun getItemCount(): Int = modelList.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        // Binding is skipped while modelList is empty.
        if (modelList.size > 0) {
            holder.bindModel(modelList[position])
        }
    }

    /**
     * Replaces the contents of models in place and redraws. While a non-empty filter is applied,
     * modelList still holds the earlier filtered list, so the rows change only after the next
     * filter run.
     */
    fun setData(data: MutableList<DataItemAllHistoryKonsultasi>) {
        if (models.size >= 0) {
            models.clear()
        }
        models.addAll(data)
        notifyDataSetChanged()
    }

}
