/*
 * Shows a searchable list of Login accounts with name and noKtp, and reports two kinds of tap as
 * Rx streams: a row tap and a delete-button tap. setData fills the master list units and resets
 * unitList to it. The Filter narrows units by name into a new unitList, and every row lookup reads
 * unitList. The profile flag decides in bindModel whether each row's delete button is shown. A row
 * tap also records its position in pos, which callers read through position.
 */
package com.lorvotia.rsbhayangkara.view.activities.appointment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.login.Login
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Locale

/**
 * When profile is false, no row shows the delete button.
 */
class ListPenggunaAdapter(private val profile: Boolean):
    RecyclerView.Adapter<ListPenggunaAdapter.IViewHolder>(), Filterable {

    /**
     * Adapter position of the last tapped row; it stays 0 until the first tap.
     */
    private var pos: Int = 0
    private val onClick = PublishSubject.create<Login>()
    /**
     * Separate stream for the delete button, so subscribers can tell a delete request from a plain
     * row selection.
     */
    private val onClickDel = PublishSubject.create<Login>()
    private var units: MutableList<Login> = ArrayList()
    var unitList: List<Login> = units
    val position: Int
        get() = pos
    val clickEvent: Observable<Login>
        get() = onClick
    val clickEventDel: Observable<Login>
        get() = onClickDel

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(
            LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_list_user, parent, false)
        )
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Runs on the UI thread after performFiltering and redraws every row with the
                // matching accounts.
                unitList = results!!.values as MutableList<Login>
                notifyDataSetChanged()
            }

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query : String = constraint.toString()
                // An empty query hands back units itself, so unitList and the master list are the
                // same object again. Example: "siti" matches the name "SITI AMINAH" after both are
                // lowercased.
                val filtered: List<Login> = if (query.isEmpty())
                    units
                else {
                    var filteredList: MutableList<Login> = ArrayList()
                    for (row in units) {
                        if (row.nama!!.lowercase(Locale.ROOT).contains(query.lowercase(Locale.ROOT))) {
                            filteredList!!.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

        }
    }

    override fun getItemCount(): Int {
        return unitList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (unitList.size > 0) {
            holder.bindModel(unitList[position])
        }
    }

    fun setData(data: List<Login>) {
        if (units.size >= 0) {
            units.clear()
        }
        units.addAll(data)
        unitList = units
        notifyDataSetChanged()
    }

    inner class IViewHolder(v: View): RecyclerView.ViewHolder(v) {

        init {
            v.setOnClickListener {
                // pos is taken from adapterPosition while the item is read at layoutPosition; the
                // two can differ briefly while a layout update is pending.
                pos = this.adapterPosition
                onClick.onNext(unitList!![layoutPosition])
            }
            val btnHapusAkun = v.findViewById<Button>(R.id.btnHapusAkun)
            // Only emits the row's Login; the row stays in the list until the caller passes new
            // data to setData.
            btnHapusAkun.setOnClickListener {
                onClickDel.onNext(unitList[layoutPosition])
            }
        }

        fun bindModel(model: Login) {
            itemView.findViewById<TextView>(R.id.textItemTitle).text = model.nama
            itemView.findViewById<TextView>(R.id.textItemSubtitle).text = model.noKtp
            // Every branch sets visibility explicitly, because a recycled view keeps the
            // visibility of the row it last showed. With profile on, only the row at adapter
            // position 0 hides the button.
            if (profile) {
                if (this.adapterPosition != 0) {
                    itemView.findViewById<Button>(R.id.btnHapusAkun).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<Button>(R.id.btnHapusAkun).visibility = View.GONE
                }
            } else {
                itemView.findViewById<Button>(R.id.btnHapusAkun).visibility = View.GONE
            }
        }

    }

}
