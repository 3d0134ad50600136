/*
 * Holds the queue items and shows only those whose unit contains the search text, ignoring case.
 * models is the full list and modelList is what rows read and count. setData swaps in a new models
 * list and, if a query is active, reruns the filter so publishResults rebuilds modelList. Row taps
 * are pushed as items through clickEvent.
 */
package com.lorvotia.rsbhayangkara.view.activities.live_antrian

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.AntrianItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.item_antrian_new.view.*
import java.util.Locale

class LiveAntrianAdapter : RecyclerView.Adapter<LiveAntrianAdapter.IViewHolder>(),Filterable {

    private var models = mutableListOf<AntrianItem>()
    private val onClick = PublishSubject.create<AntrianItem>()
    /**
     * Last constraint published by the filter; it stays null until the first filter result, and
     * setData reads it to decide whether to filter again.
     */
    private var query : CharSequence? = null
    /**
     * This starts as the same list as models, and an empty query sets it back to models. After a
     * non-empty query it is a separate list that setData refreshes by running the filter again.
     */
    var modelList : List<AntrianItem> = models
    /**
     * Exposed as a plain Observable so callers can only subscribe, never emit.
     */
    val clickEvent : Observable<AntrianItem> = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val inflate : View = LayoutInflater.from(parent.context).inflate(R.layout.item_antrian_new,parent,false)
        return IViewHolder(inflate)
    }


    override fun getFilter(): Filter {
        return object : Filter(){
            /**
             * Per the Android Filter contract this runs on a worker thread and publishResults runs
             * on the main thread.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val q = constraint.toString()
                val source = models
                // An empty query returns models itself. Otherwise both sides are lowercased with
                // Locale.ROOT, so the query "ANAK" matches a unit "Poli Anak".
                val filtered = if(q.isEmpty()) source else source.let {
                    mutableListOf<AntrianItem>().also {newlist->
                        source.forEach {
                            if(it.unit!!.toLowerCase(Locale.ROOT).contains(q.toLowerCase(
                                    Locale.ROOT))) newlist.add(it)

                        }
                    }
                }

                return FilterResults().apply { values = filtered }
            }

            override fun publishResults(p0: CharSequence?, result: FilterResults?) {
                // The query is recorded only once a result is published, so it reflects the last
                // finished filter.
                query = p0
                modelList = result!!.values as MutableList<AntrianItem>
                notifyDataSetChanged()
            }


        }
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if(modelList.isNotEmpty())
            holder.bindModel(modelList[position])
    }

    inner class IViewHolder(i : View) : RecyclerView.ViewHolder(i){
        init {
            itemView.setOnClickListener {
                // layoutPosition indexes modelList, the list the rows are currently bound from.
                onClick.onNext(modelList[layoutPosition])
            }
        }
        fun bindModel(model : AntrianItem){
            itemView.apply {
                textNamaDokterAntrian.text = model.dokter.toString()
                textNamaPoliAntrian.text = model.unit.toString()
                // A null current number shows a waiting message, and a null count shows "0".
                textAntrianSekarang.text = model.antrianSekarang ?: "Menunggu registrasi petugas"
                textJumlahAntrian.text = model.jumlahAntrian ?: "0"
            }

        }

    }

    fun setData(data : List<AntrianItem>) {
        val fresh = mutableListOf<AntrianItem>()
        // A new list is filled and then swapped in, so a filter still reading the old list is
        // not disturbed.
        fresh.addAll(data)
        models = fresh
        // With no active query the new list is shown at once; otherwise the filter runs
        // asynchronously and publishResults updates modelList and notifies.
        if(query.isNullOrEmpty()){
            modelList = models
            notifyDataSetChanged()
        } else filter.filter(query)
    }

}
