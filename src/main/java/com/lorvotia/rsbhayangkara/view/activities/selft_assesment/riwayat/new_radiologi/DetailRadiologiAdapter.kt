/*
 * Shows radiology examination entries in a RecyclerView and supports a text filter over the
 * examination name. Each row shows a formatted date, the examination name, the type, the record
 * number and expertise text parsed from HTML. setData refills the backing list datas, while item
 * count, binding and button taps read dataList, which begins as datas and is swapped for each
 * published filter result. Each row has two buttons whose taps go to separate PublishSubjects,
 * exposed read-only as clickEventPDF and clickEventFoto, so the hosting screen decides what each
 * request does.
 */
package com.lorvotia.rsbhayangkara.view.activities.selft_assesment.riwayat.new_radiologi

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.riwayat.DETAILRADIOLOGIItem
import com.lorvotia.rsbhayangkara.utils.Tools

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.Locale

class DetailRadiologiAdapter :
    RecyclerView.Adapter<DetailRadiologiAdapter.IViewHolder>(), Filterable {
    /**
     * There is one subject per button, so subscribers can react to PDF and photo taps separately.
     * Both subjects are hot and do not replay earlier taps.
     */
    private val onClickPDF = PublishSubject.create<DETAILRADIOLOGIItem>()
    private val onClickFoto = PublishSubject.create<DETAILRADIOLOGIItem>()

    private var datas: MutableList<DETAILRADIOLOGIItem> = mutableListOf()
    var dataList = datas

    val clickEventPDF: Observable<DETAILRADIOLOGIItem> = onClickPDF
    val clickEventFoto: Observable<DETAILRADIOLOGIItem> = onClickFoto

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_detail_radiologi, parent, false)
        return IViewHolder(view)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            // Matches the examination name case-insensitively; an empty query restores the full list
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val chars = constraint.toString()
                // An empty query hands back datas itself, so dataList points at the same object
                // again after publishing. A null constraint becomes the text "null" through
                // Kotlin's toString on a nullable value and is filtered as that text.
                val filtered = if (chars.isEmpty()) datas else
                {
                    val filteredList = ArrayList<DETAILRADIOLOGIItem>()
                    datas.filter {
                        // Requires a non-null nAMAPEMERIKSAAN on every item, since !! throws
                        // otherwise.
                        it.nAMAPEMERIKSAAN!!.toLowerCase(Locale.ROOT).contains(chars.toLowerCase(Locale.ROOT))
                    }.forEach { filteredList.add(it) }
                    filteredList
                }
                return FilterResults().apply { values = filtered }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Called on the main thread once filtering finishes. The cast holds because values
                // is always datas or an ArrayList.
                dataList = results!!.values as MutableList<DETAILRADIOLOGIItem>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (dataList.isNotEmpty()) {
            holder.bindModel(dataList[position])
        }
    }

    fun setData(data: List<DETAILRADIOLOGIItem>) {
        if (datas.size >= 0) datas.clear()
        datas.addAll(data)
        notifyDataSetChanged()
    }

    inner class IViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Both listeners are set once per holder and look up the item by layoutPosition at tap
            // time, so they follow the row's current content in dataList.
            itemView.findViewById<Button>(R.id.btnUnduhPdfRad).setOnClickListener {
                onClickPDF.onNext(dataList[layoutPosition])
            }
            itemView.findViewById<Button>(R.id.btnUnduhFotoRad).setOnClickListener {
                onClickFoto.onNext(dataList[layoutPosition])
            }
        }

        fun bindModel(model: DETAILRADIOLOGIItem) {
            // A null date is replaced by "-" before the call. The value is passed to
            // Tools.changeDateFormat with the patterns "yy-MM-dd" and "dd-MMMM-yyyy".
            itemView.findViewById<TextView>(R.id.textAtas).text = Tools.changeDateFormat(model.tGLPEMERIKSAAN ?: "-", "yy-MM-dd", "dd-MMMM-yyyy")
            itemView.findViewById<TextView>(R.id.textTengah).text = model.nAMAPEMERIKSAAN
            itemView.findViewById<TextView>(R.id.textBawah).text = "Jenis : ${model.jENIS}"

            itemView.findViewById<TextView>(R.id.text1).text = "No.RM : ${model.nORM}"
            // The PDF button is hidden on every bind, whatever the model holds.
            itemView.findViewById<Button>(R.id.btnUnduhPdfRad).visibility = View.GONE

            // FROM_HTML_MODE_LEGACY needs API 24 (N), so older devices use the one-argument
            // overload. In both branches the string template turns the parsed Spanned into plain
            // text, so styling from the markup is dropped and only the text remains.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                itemView.findViewById<TextView>(R.id.text2).text = "Expertise : ${Html.fromHtml(model.eXPERTISE, Html.FROM_HTML_MODE_LEGACY)}"
            } else {
                itemView.findViewById<TextView>(R.id.text2).text = "Expertise : ${Html.fromHtml(model.eXPERTISE)}"
            }
        }
    }
}
