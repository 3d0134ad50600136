/*
 * Shows vaccination history entries in a RecyclerView using the item_radiologi_rs row layout, and
 * re-emits row taps as HistoryVaksinasi values on clickEvent. setData replaces the whole list and
 * triggers a full rebind. Each holder's click listener reads from that same list by layout
 * position, so a tap reports the item currently on screen. bindModel picks which date to show from
 * the dose type, then styles the status line and the detail link from the status string.
 */
package com.lorvotia.rsbhayangkara.view.activities.vaksinasi

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.HistoryVaksinasi

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.item_radiologi_rs.view.*

class HistoryVaksinasiAdapter : RecyclerView.Adapter<HistoryVaksinasiAdapter.IViewHolder>() {

    // This is a hot subject, so subscribers to clickEvent only receive taps made after they
    // subscribe.
    private val onClick = PublishSubject.create<HistoryVaksinasi>()
    private var models: MutableList<HistoryVaksinasi> = mutableListOf()

    // Exposed as a plain Observable so callers can subscribe to taps but cannot push items
    // themselves.
    val clickEvent: Observable<HistoryVaksinasi> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_radiologi_rs, parent, false)
        return IViewHolder(itemView)
    }

    override fun getItemCount(): Int = models.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (models.size > 0) {
            holder.bindModel(models[position])
        }
    }

    // Declared inner so the click listener can reach the adapter's models list.
    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Set once per holder at creation rather than on every bind. The model is looked up at
            // tap time, so a recycled holder reports the item it currently displays.
            itemView.setOnClickListener {
                onClick.onNext(models[layoutPosition])
            }
        }

        fun bindModel(model: HistoryVaksinasi) {
            // jenisVaksin "1" shows tglVaksin1 and "2" shows tglVaksin2; for example, a first-dose
            // entry with tglVaksin1 set shows that date.
            if (model.jenisVaksin == "1") {
                itemView.textPemerikasaanRadiologi.text = model.tglVaksin1
            } else if (model.jenisVaksin == "2") {
                itemView.textPemerikasaanRadiologi.text = model.tglVaksin2
            }
            itemView.textDokterRadiologi.text = model.nama ?: "-"
            // Default status line; the selesai_vaksin_1 and selesai_vaksin_2 branches below
            // overwrite it with a readable label.
            itemView.textGolonganRadiologi.text = "Status: ${model.status ?: "-"}"

            // Each listed branch sets both the detail link visibility and the status colour,
            // because rows are recycled and would otherwise carry the previous item's styling. Of
            // these statuses, only "diterima", selesai_vaksin_1 and selesai_vaksin_2 can show the
            // link.
            when (model.status) {
                "pengajuan" -> {
                    itemView.textTanggalRadiologi.visibility = View.GONE
                    itemView.textGolonganRadiologi.setTextColor(ContextCompat.getColor(itemView.context, R.color.greenText))
                }
                "diterima" -> {
                    itemView.textTanggalRadiologi.visibility = View.VISIBLE
                    itemView.textGolonganRadiologi.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorFour))
                }
                "hapus" -> {
                    itemView.textTanggalRadiologi.visibility = View.GONE
                    itemView.textGolonganRadiologi.setTextColor(ContextCompat.getColor(itemView.context, R.color.red))
                }
                "ditolak" -> {
                    itemView.textTanggalRadiologi.visibility = View.GONE
                    itemView.textGolonganRadiologi.setTextColor(ContextCompat.getColor(itemView.context, R.color.red))
                }
                "selesai" -> {
                    itemView.textTanggalRadiologi.visibility = View.GONE
                    itemView.textGolonganRadiologi.setTextColor(ContextCompat.getColor(itemView.context, R.color.red))
                }
                "selesai_vaksin_1" -> {
                    // Hide the detail link once a second dose date exists for a first-dose entry
                    if (model.tglVaksin2 != null && model.jenisVaksin == "1") {
                        // For example, status selesai_vaksin_1 with jenisVaksin "1" and a non-null
                        // tglVaksin2 hides the link; with tglVaksin2 null, the link stays visible.
                        itemView.textTanggalRadiologi.visibility = View.GONE
                    } else {
                        itemView.textTanggalRadiologi.visibility = View.VISIBLE
                    }
                    itemView.textGolonganRadiologi.text = "Status: selesai vaksin 1"
                    itemView.textGolonganRadiologi.setTextColor(ContextCompat.getColor(itemView.context, R.color.red))
                }
                "selesai_vaksin_2" -> {
                    itemView.textGolonganRadiologi.text = "Status: selesai vaksin 2"
                    itemView.textTanggalRadiologi.visibility = View.VISIBLE
                    itemView.textGolonganRadiologi.setTextColor(ContextCompat.getColor(itemView.context, R.color.red))
                }
            }
            // Applied after the when, so every row gets a bold status line and the "Lihat Detail"
            // label whatever its status.
            itemView.textGolonganRadiologi.setTypeface(null, Typeface.BOLD)
            itemView.textTanggalRadiologi.text = "Lihat Detail"
        }


    }

    // Replaces the list rather than appending to it, and notifyDataSetChanged rebinds all visible
    // rows without diffing or item animations.
    fun setData(data: List<HistoryVaksinasi>) {
        if (models.size >= 0) models.clear()
        models.addAll(data)
        notifyDataSetChanged()
    }

}
