/*
 * Keeps two lists: models holds every row given to setData, and modelList is what the RecyclerView
 * shows, either models itself or a filtered copy built by getFilter. Count, binding and clicks all
 * read modelList, so they agree with the rows on screen. The text of the last published search is
 * kept in query so that setData can run it again on new data.
 */
package com.lorvotia.rsbhayangkara.view.activities.jadwal_dokter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.JadwalDokterItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Doctor schedule rows (doctor, poli, hours, attendance), filtered by doctor name.
 */
class JadwalDokterAdapter : RecyclerView.Adapter<JadwalDokterAdapter.IViewHolder>(), Filterable {

    /**
     * The full row set. setData clears and refills it in place, and the reference is never
     * replaced.
     */
    private val models = mutableListOf<JadwalDokterItem>()
    /**
     * Holds the same object as models while no search is active. Otherwise it is a new ArrayList
     * built by the filter.
     */
    var modelList: MutableList<JadwalDokterItem> = models
    /**
     * Null until the first filter result is published.
     */
    private var query: CharSequence? = null
    private val onClick = PublishSubject.create<JadwalDokterItem>()
    val clickEvent: Observable<JadwalDokterItem> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder =
        IViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_konsultasi_online, parent, false))

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // layoutPosition indexes modelList, the shown list, so in a filtered view the
                // tapped row is the one emitted.
                onClick.onNext(modelList[layoutPosition])
            }
        }

        fun bindModel(model: JadwalDokterItem) {
            // Any null field is shown as "-".
            itemView.findViewById<TextView>(R.id.textNamaDokter).text = model.dokter ?: "-"
            itemView.findViewById<TextView>(R.id.textPoli).text = model.poli ?: "-"
            itemView.findViewById<TextView>(R.id.textJamDokter).text = model.jadwalPraktek ?: "-"
            itemView.findViewById<TextView>(R.id.textItemStatusDokter).text = model.kehadiran ?: "-"
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // The query and each name are both lowercased, so "an" matches "dr. Andi". A row
                // with a null dokter never matches a non-empty query.
                val query = constraint.toString().lowercase()
                // An empty query hands back models itself rather than a copy, so modelList shares
                // the full list again.
                val filtered: MutableList<JadwalDokterItem> = if (query.isEmpty()) models
                else models.filterTo(ArrayList()) { it.dokter?.lowercase()?.contains(query) == true }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                query = constraint
                modelList = results.values as MutableList<JadwalDokterItem>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = modelList.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        holder.bindModel(modelList[position])
    }

    fun setData(data: List<JadwalDokterItem>) {
        models.clear()
        models.addAll(data)
        // modelList is reset to the full list and shown at once. A re-run filter then narrows it
        // when its results are published.
        modelList = models
        notifyDataSetChanged()
        // A search typed before this load is applied again to the new rows.
        if (!query.isNullOrEmpty()) filter.filter(query)
    }
}
