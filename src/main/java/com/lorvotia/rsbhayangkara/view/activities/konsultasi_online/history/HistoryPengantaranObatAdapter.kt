/*
 * Shows a RecyclerView list of medicine-delivery history entries that can be filtered by doctor
 * name, and sends tapped entries out on an RxJava stream. setData fills the master list `models`
 * and points `modelList` at it. The Filter builds a narrowed list off the main thread and swaps it
 * into `modelList`, which the item count, binding and clicks all read. Each row shows the doctor,
 * total, order date and a status turned into an Indonesian label with a color. Taps go through a
 * PublishSubject exposed read-only as `clickEvent`.
 */
package com.lorvotia.rsbhayangkara.view.activities.konsultasi_online.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.DataItemHistoryPengantaranObat

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList
import java.util.Locale

class HistoryPengantaranObatAdapter : RecyclerView.Adapter<HistoryPengantaranObatAdapter.IViewHolder>(),
    Filterable {
    /**
     * Master list holding everything from the last setData; filtering reads it but never replaces
     * it.
     */
    private var models: MutableList<DataItemHistoryPengantaranObat> = arrayListOf()
    /**
     * List currently on screen. It starts as the same instance as `models` and is replaced only by
     * publishResults or setData.
     */
    var modelList: MutableList<DataItemHistoryPengantaranObat> = models
    /**
     * A PublishSubject keeps no history, so taps that happen while nobody is subscribed are simply
     * dropped.
     */
    private val onClick = PublishSubject.create<DataItemHistoryPengantaranObat>()
    val clickEvent: Observable<DataItemHistoryPengantaranObat> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_history_pengantaran_obat, parent, false)
        )
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString: String = constraint.toString()
                // An empty query returns `models` itself, so `modelList` aliases the master list
                // again. Otherwise a new list keeps entries whose doctor name contains the query,
                // ignoring case. Example: the query "Ani" matches both "dr. Ani" and "dr. Daniel",
                // since both lowercased names contain "ani".
                val filtered: MutableList<DataItemHistoryPengantaranObat> = if (charString.isEmpty()) {
                    models
                } else {
                    val list = ArrayList<DataItemHistoryPengantaranObat>()
                    for (element in models) {
                        if (element.NAMADOKTER!!.lowercase(Locale.ROOT)
                                .contains(charString.lowercase(Locale.ROOT))
                        ) {
                            list.add(element)
                        }
                    }
                    list
                }
                val filterResults = FilterResults()
                // Android's Filter runs performFiltering on a worker thread, so modelList is
                // only assigned in publishResults.
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Swapping the reference and then calling notifyDataSetChanged redraws every row
                // from the filtered list.
                modelList = results!!.values as MutableList<DataItemHistoryPengantaranObat>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (modelList.size > 0) holder.bindModel(modelList[position])
    }

    fun setData(data: List<DataItemHistoryPengantaranObat>) {
        // Clearing and refilling keeps the same `models` instance, and `modelList` is pointed back
        // at it. Any earlier filter result is therefore discarded and the full list is shown.
        if (models.size >= 0) models.clear()
        models.addAll(data)
        modelList = models
        notifyDataSetChanged()
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // layoutPosition indexes `modelList`, so the emitted entry comes from the list
            // currently shown, which may be filtered, not from `models`.
            itemView.setOnClickListener { onClick.onNext(modelList[layoutPosition]) }
        }

        fun bindModel(model: DataItemHistoryPengantaranObat) {
            itemView.findViewById<TextView>(R.id.textNamaDokter).text =
                model.NAMADOKTER.toString()
            // A missing total is shown as a dash.
            itemView.findViewById<TextView>(R.id.textItemBiaya).text =
                model.TOTALBAYAR ?: "-"
            itemView.findViewById<TextView>(R.id.textItemTgl).text =
                " ${model.TANGGALPEMESANAN}"

            // Maps the backend status string to an Indonesian label and a color. Completed and
            // both en-route states are green, waiting and driver search are yellow, and driver not
            // found and cancelled are red.
            val catatan = when (model.STATUSPENGANTARAN) {
                "Completed" -> {
                    itemView.findViewById<TextView>(R.id.textItemStatus).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.greenText
                        )
                    )
                    "Pengiriman Selesai"
                }
                "Waiting Process" -> {
                    itemView.findViewById<TextView>(R.id.textItemStatus).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.quantum_yellow700
                        )
                    )
                    "Menunggu Pemrosesan"
                }
                "Finding Driver" -> {
                    itemView.findViewById<TextView>(R.id.textItemStatus).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.quantum_yellow700
                        )
                    )
                    "Mencari Kurir"
                }
                "Enroute Drop" -> {
                    itemView.findViewById<TextView>(R.id.textItemStatus).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.greenText
                        )
                    )
                    "Menuju titik Pengantaran"
                }
                "Enroute Pickup" -> {
                    itemView.findViewById<TextView>(R.id.textItemStatus).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.greenText
                        )
                    )
                    "Menuju titik Penjemputan"
                }
                "Driver not found" -> {
                    itemView.findViewById<TextView>(R.id.textItemStatus)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.red))
                    "Kurir tidak ditemukan"
                }
                "Cancelled" -> {
                    itemView.findViewById<TextView>(R.id.textItemStatus)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.red))
                    "Dibatalkan"
                }

                else -> ""
            }

            // An unrecognised status gets an empty label, while the text color stays whatever this
            // recycled row last had.
            itemView.findViewById<TextView>(R.id.textItemStatus).text = catatan
        }
    }


}
