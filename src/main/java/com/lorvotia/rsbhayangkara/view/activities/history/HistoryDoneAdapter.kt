/*
 * Lists finished appointments in a RecyclerView and publishes row taps through an Rx stream.
 * setData fills the master list models, while the bound rows come from modelList, which starts as
 * the same list and is swapped by the filter for matches on appointment number. Each row shows the
 * number, the date, and a red "Batal" or green "Selesai" status taken from flagBatal.
 */
package com.lorvotia.rsbhayangkara.view.activities.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.list_appointment.ListAppointmentItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Locale

class HistoryDoneAdapter: RecyclerView.Adapter<HistoryDoneAdapter.IViewHolder>(), Filterable {
    private var models: MutableList<ListAppointmentItem> = mutableListOf()
    /**
     * Starts as the same list object as models, so setData changes show up until a non-empty
     * filter replaces it with its own result list.
     */
    var modelList:List<ListAppointmentItem> = models

    /**
     * Each tap emits the item under the row; subscribers get no taps that happened before they
     * subscribed.
     */
    private val onClick = PublishSubject.create<ListAppointmentItem>()
    val clickEvent: Observable<ListAppointmentItem> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_done, parent, false))
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // layoutPosition indexes modelList, so a tap maps to the item in the list as
                // currently filtered.
                onClick.onNext(modelList[layoutPosition])
            }
        }
        fun bindModel(model: ListAppointmentItem) {
            itemView.findViewById<TextView>(R.id.textIdOrder).setText(model.noAppointment)
            itemView.findViewById<TextView>(R.id.textTanggalOrder).setText(model.tglAppointment)
            // Only the exact string "Y" counts as cancelled; null or any other value shows as
            // finished.
            itemView.findViewById<TextView>(R.id.textStatuslOrder).setText(
                if(model.flagBatal=="Y"){
                "Batal"
            }else{
                "Selesai"
            })

            itemView.findViewById<TextView>(R.id.textStatuslOrder).setTextColor(
                if (model.flagBatal == "Y") {
                    ContextCompat.getColor(itemView.context, R.color.red)
                } else {
                    ContextCompat.getColor(itemView.context, R.color.greenText)
                }
            )
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults? {
                val charSearch = constraint.toString()
                // An empty query yields models itself, so the adapter again shares the list that
                // setData fills.
                val filtered = if (charSearch.isEmpty()) {
                    models
                } else {
                    val resultList = mutableListOf<ListAppointmentItem>()
                    for (item in models) {
                        // This is a case-insensitive substring match, so the query "ab" keeps
                        // "XAB-12". An item with a null noAppointment throws here.
                        if (item.noAppointment!!.lowercase(Locale.ROOT).contains(charSearch.lowercase(Locale.ROOT))) {
                            resultList.add(item)
                        }
                    }
                    resultList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                modelList = results!!.values as MutableList<ListAppointmentItem>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount() = modelList.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (modelList.isNotEmpty()) {
            holder.bindModel(modelList[position])
        }
    }


    /**
     * Replaces the master list contents in place and redraws all rows; the filter's results are
     * not recomputed.
     */
    fun setData(data: List<ListAppointmentItem>) {
        if (models.size >= 0) {
            models.clear()
        }
        models.addAll(data)
        notifyDataSetChanged()
    }

}
