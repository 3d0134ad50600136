/*
 * Adapter for plasma-request rows with search by name. It keeps two lists: models is the full set
 * filled by setData, and modelList is what is displayed, either models itself or a filtered copy.
 * Taps on a row and on its edit button are pushed into PublishSubjects, exposed as clickEvent and
 * clickEditEvent.
 */
package com.lorvotia.rsbhayangkara.view.activities.plasma_darah

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.plasma_darah.DataItemPlasma

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.Locale

class PlasmaDarahAdapter : RecyclerView.Adapter<PlasmaDarahAdapter.IViewHolder>(), Filterable {


    /**
     * A PublishSubject emits only to current subscribers, so taps made before the activity
     * subscribes are not replayed.
     */
    private val onClick = PublishSubject.create<DataItemPlasma>()
    private val onClickEdit = PublishSubject.create<DataItemPlasma>()

    private val models = mutableListOf<DataItemPlasma>()
    /**
     * getItemCount, binding and click handling all read modelList. It starts as the same list
     * object as models, so it follows models until a filter assigns a separate list.
     */
    var modelList: List<DataItemPlasma> = models

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_plasma_darah, parent, false)
        return IViewHolder(view)
    }

    val clickEvent: Observable<DataItemPlasma> = onClick
    val clickEditEvent: Observable<DataItemPlasma> = onClickEdit

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        init {
            // The listeners are attached once per holder. layoutPosition is read at tap time, so
            // the emitted item is the one currently bound from modelList.
            itemView.setOnClickListener { onClick.onNext(modelList[layoutPosition]) }
            itemView.findViewById<Button>(R.id.btnEditPlasma).setOnClickListener { onClickEdit.onNext(modelList[layoutPosition]) }
        }

        fun bindModel(model: DataItemPlasma) {
            itemView.findViewById<TextView>(R.id.textNamaPlasma).text = model.nama?:"-"
            // There is no "-" fallback for these two fields. A Kotlin string template renders a
            // null value as the text null.
            itemView.findViewById<TextView>(R.id.textTipePlasma).text = "Tipe : ${model.tipe} Darah: (${model.namaStokDarah})"
            itemView.findViewById<TextView>(R.id.textStatusPlasma).text = model.status?:"-"
            itemView.findViewById<TextView>(R.id.textTanggalPlasma).text = model.tanggal?:"-"

            // Only the exact, case-sensitive status "pengajuan" shows the edit button. Both
            // branches set visibility because holders are reused for other items.
            if (model.status == "pengajuan"){
                itemView.findViewById<Button>(R.id.btnEditPlasma).visibility = View.VISIBLE
            }else{
                itemView.findViewById<Button>(R.id.btnEditPlasma).visibility = View.GONE

            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(search: CharSequence?): FilterResults {
                val chars = search.toString()
                // An empty query returns models itself, so clearing the search shows the full list
                // again.
                val filtered = if (chars.isEmpty()) {
                    models
                } else {
                    // For the query "ani", a row named "Rani" or "ANI" matches, while "Budi" or a
                    // null name does not.
                    val filterList = mutableListOf<DataItemPlasma>()
                    for (row in models) {
                        // The match is a case-insensitive substring search on nama. A row with a
                        // null nama never matches a non-empty query.
                        if (row.nama?.lowercase(Locale.ROOT)?.contains(chars.lowercase(Locale.ROOT)) == true
                        ) {
                            filterList.add(row)
                        }
                    }
                    filterList
                }

                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                // The displayed list is swapped and all rows are redrawn. The next setData points
                // modelList back at models, which drops the filter.
                modelList = results.values as MutableList<DataItemPlasma>
                notifyDataSetChanged()
            }

        }
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        // position indexes modelList, so a filtered list is bound by its filtered positions.
        if (modelList.isNotEmpty()) holder.bindModel(modelList[position])
    }


    /**
     * The elements are copied into models, so later changes to the caller's list do not show here.
     * Any active filter is reset.
     */
    fun setData(data: List<DataItemPlasma>) {
        if (models.size >= 0) {
            models.clear()
        }
        models.addAll(data)
        modelList = models
        this.notifyDataSetChanged()
    }

}
