/*
 * Lists assessment history entries and exposes row taps as an Rx stream. setData replaces the
 * backing list and redraws every row. Each holder fills in name, score, note and date, and sends
 * the tapped item through clickEvent.
 */
package com.lorvotia.rsbhayangkara.view.activities.assessment_covid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.assessment_covid.AssessmentHistory

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AssessmentCovidHistoryAdapter:RecyclerView.Adapter<AssessmentCovidHistoryAdapter.IViewHolder>()
{
    /**
     * A PublishSubject delivers a tap only to subscribers registered before it happens. clickEvent
     * exposes it as a plain Observable.
     */
    private val onClick = PublishSubject.create<AssessmentHistory>()

    private var models = mutableListOf<AssessmentHistory>()

    val clickEvent: Observable<AssessmentHistory> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_assessment_covid_history,
                    parent,
                    false
                )
        )
    }

    override fun getItemCount() = models.size


    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (models.size > 0) {
            holder.bindModel(models[position])
        }
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen. notifyDataSetChanged rebinds every row without item animations.
     */
    fun setData(data: List<AssessmentHistory>){
        if(models.size>=0){
            models.clear()
        }
        models.addAll(data)
        this.notifyDataSetChanged()
    }


    inner class IViewHolder(view:View) : RecyclerView.ViewHolder(view) {


        init {
            // The model is looked up at tap time from layoutPosition, so a recycled row reports
            // the item it currently shows.
            view.setOnClickListener { onClick.onNext(models[layoutPosition]) }
        }

        fun bindModel(model:AssessmentHistory){

            // A null field becomes an empty string, so a recycled row never keeps the previous
            // item's text. For example, skor 7 is shown as "Skor : 7".
            itemView.findViewById<TextView>(R.id.textNamaAssessmentCovidHistory).text =
                if(model.nama==null){
                    ""
                }else{
                    "Nama : ${model.nama}"
                }


            itemView.findViewById<TextView>(R.id.textSkorAssessmentCovidHistory).text =
                if(model.skor==null){
                    ""
                }else{
                    "Skor : ${model.skor}"
                }

            itemView.findViewById<TextView>(R.id.textKeteranganAssessmentCovidHistory).text =
                if(model.keterangan==null){
                    ""
                }else{
                    "Keterangan : ${model.keterangan}"
                }

            // The date is shown without a label.
            itemView.findViewById<TextView>(R.id.textTanggalAssessmentCovidHistory).text =
                model.tanggalInput?: ""
        }

    }

}
