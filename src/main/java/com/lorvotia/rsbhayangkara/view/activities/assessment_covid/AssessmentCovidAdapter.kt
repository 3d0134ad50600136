/*
 * Binds questions to rows with a Yes/No radio group and writes the chosen answer straight into the
 * bound PertanyaanCovid as "Y" or "N", so the owner's list sees it. setData replaces all rows at
 * once.
 */
package com.lorvotia.rsbhayangkara.view.activities.assessment_covid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.PertanyaanCovid

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.item_assessment_covid.view.*

class AssessmentCovidAdapter : RecyclerView.Adapter<AssessmentCovidAdapter.IViewHolder>() {

    private var models: MutableList<PertanyaanCovid> = mutableListOf()

    private val onClick = PublishSubject.create<PertanyaanCovid>()
    val clickEvent: Observable<PertanyaanCovid> = onClick
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_assessment_covid, parent, false)
        )
    }

    override fun getItemCount(): Int = models.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        // Clears the recycled row's previous selection first; the old listener ignores the
        // resulting unchecked id, and a row whose model has no answer stays blank.
        holder.clearCheck()
        if (models.size > 0)
            holder.bindModel(models[position])
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun clearCheck() {
            itemView.radioGroupAssessmentCovid.clearCheck()
        }

        fun bindModel(model: PertanyaanCovid) {
            itemView.textPertanyaanCovid.text =
                if (model.pertanyaan != null) "${adapterPosition + 1}. ${model.pertanyaan}" else ""

            // Installed before the check() calls below, so restoring a saved answer fires it and
            // writes the same value back.
            itemView.radioGroupAssessmentCovid.setOnCheckedChangeListener { group, checkedId ->
                when(checkedId){
                    R.id.radioCovidYa -> model.jawaban = "Y"
                    R.id.radioCovidTidak -> model.jawaban = "N"
                }
            }
            when (model.jawaban) {
                "Y" -> itemView.radioGroupAssessmentCovid.check(R.id.radioCovidYa)
                "N" -> itemView.radioGroupAssessmentCovid.check(R.id.radioCovidTidak)
            }
        }
    }

    // Copies the given items into models, so clearing the caller's list afterwards does not empty
    // the adapter.
    fun setData(data: List<PertanyaanCovid>) {
        if (models.size >= 0) models.clear()
        models.addAll(data)
        notifyDataSetChanged()
    }

}
