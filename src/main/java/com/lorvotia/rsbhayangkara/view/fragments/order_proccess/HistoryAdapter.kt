/*
 * Shows appointment items in a RecyclerView, filters them by appointment number, and sends row
 * clicks to subscribers. The adapter keeps two lists. models is the full data, and modelList is
 * what is displayed. setData refills models and points modelList back at it. The filter builds a
 * subset and swaps modelList, so item count, binding and clicks all follow the filtered list.
 */
package com.lorvotia.rsbhayangkara.view.fragments.order_proccess

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.list_appointment.ListAppointmentItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.item_history_appointment.view.*

class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.IViewHolder>(), Filterable {

    // A PublishSubject only delivers clicks that happen after a subscriber attaches through
    // getClickEvent.
    private val onClick = PublishSubject.create<ListAppointmentItem>()
    private var models: MutableList<ListAppointmentItem> = ArrayList()
    // This starts as the same list object as models, so until a filter runs, changes to models
    // show up here directly.
    var modelList: MutableList<ListAppointmentItem> = models
    private val clickEvent: Observable<ListAppointmentItem> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryAdapter.IViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_history_appointment, parent, false)
        return IViewHolder(view)
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    override fun onBindViewHolder(
        holder: HistoryAdapter.IViewHolder,
        position: Int
    ) {
        if (modelList.size > 0) holder.bindModel(modelList[position])
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // layoutPosition is read when the click happens and indexes modelList, so a click on a
            // filtered row emits that row and not the one at the same index in models.
            itemView.setOnClickListener { onClick.onNext(modelList[layoutPosition]) }
        }

        fun bindModel(model: ListAppointmentItem) {
            itemView.textIdOrder.text = model.noAppointment
            itemView.textTanggalOrder.text = model.tglAppointment
            itemView.textNamaOrder.text = model.namaPengguna
        }
    }

    fun setData(data: List<ListAppointmentItem>) {
        if (models.size >= 0) {
            models.clear()
        }
        models.addAll(data)
        // Reassigning modelList to models drops any active filter, so new data always shows
        // unfiltered.
        modelList = models
        notifyDataSetChanged()
    }

    fun getClickEvent(): Observable<ListAppointmentItem> {
        return clickEvent
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constrait: CharSequence?): Filter.FilterResults {
            val constrains = constrait.toString()
            // An empty constraint returns models itself, not a copy, which restores the full list.
            val result: MutableList<ListAppointmentItem> = if (constrains.isEmpty()) {
                models
            } else {
                val filteredList: MutableList<ListAppointmentItem> = ArrayList()
                for (row in models) {
                    // The match ignores case and accepts any substring. For example, "ab" matches
                    // "APT-ABC". Every row needs a non-null noAppointment whenever the constraint
                    // is not empty.
                    if (row.noAppointment!!.lowercase().contains(constrains.lowercase())) {
                        filteredList.add(row)
                    }
                }
                filteredList
            }
            val filterResults = Filter.FilterResults()
            filterResults.values = result
            return filterResults
        }

        override fun publishResults(constrait: CharSequence?, results: Filter.FilterResults?) {
            // The cast relies on performFiltering always storing a MutableList in values.
            modelList = results!!.values as MutableList<ListAppointmentItem>
            notifyDataSetChanged()
        }

    }


}
