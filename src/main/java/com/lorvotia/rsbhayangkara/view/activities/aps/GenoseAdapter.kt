/*
 * Shows DataGenose records as cards in a RecyclerView and reports taps through an Rx stream.
 * setData refills the backing list, while item count, binding and clicks read genoseList, which is
 * the same list object until setGenoseList points it elsewhere. Each holder writes one record's
 * date, total, payment status and optional company rows.
 */
package com.lorvotia.rsbhayangkara.view.activities.aps

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.model.response.aps.DataGenose
import com.lorvotia.rsbhayangkara.utils.Tools

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class GenoseAdapter : RecyclerView.Adapter<GenoseAdapter.IViewHolder>() {

    /**
     * PublishSubject delivers a tap only to observers subscribed at that moment; earlier taps are
     * not replayed.
     */
    private val onClick = PublishSubject.create<DataGenose>()
    private var genose = mutableListOf<DataGenose>()
    private var genoseList: List<DataGenose> = genose
    var pos  : Int = 0

    /**
     * Refills the list in place, so genoseList sees the new items while it still refers to genose.
     */
    fun setData(data: List<DataGenose>) {
        if (genose.size >= 0) {
            genose.clear()
        }
        genose.addAll(data)
        notifyDataSetChanged()
    }

    fun getGenoseList() = genoseList

    fun clear() {
        if (genose.size >= 0) {
            genose.clear()
        }
        notifyDataSetChanged()
    }

    fun setGenoseList(genoseList: List<DataGenose>) {
        this.genoseList = genoseList
    }

    val clickEvent: Observable<DataGenose>
        get() = onClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return IViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_genose,
                parent,
                false
            )
        )
    }

    /**
     * Counts genoseList, so after setGenoseList the shown rows follow that list, and setData or
     * clear no longer change them.
     */
    override fun getItemCount() = genoseList.size

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        if (genoseList.size > 0)
            holder.bindModel(genoseList[position])
    }

    inner class IViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                pos = adapterPosition
                // The record is looked up by layoutPosition while pos keeps adapterPosition; the
                // two can differ while updates are pending.
                onClick.onNext(genoseList[layoutPosition])
            }
        }

        fun bindModel(model: DataGenose) {
            // An exception from either formatting call rewrites both texts, so a formatted date
            // falls back to raw if only the total fails.
            try {
                // The date is read with pattern dd-MM-yyyy and shown as day, full month name and
                // year; a null date shows "-".
                itemView.findViewById<TextView>(R.id.textAtasTebal).text = "Tanggal: "+ if (model.tanggal != null) Tools.changeDateFormatID( model.tanggal, "dd-MM-yyyy", "dd MMMM yyyy") else "-"
                itemView.findViewById<TextView>(R.id.textTengahNormal).text = "Total: "+ Tools.formatRupiah(model.total?.toInt() ?: 0)
            } catch (e : java.lang.Exception){
                // Formatting failed: show the raw values instead
                itemView.findViewById<TextView>(R.id.textAtasTebal).text = "Tanggal: "+ (model.tanggal ?: "-")
                itemView.findViewById<TextView>(R.id.textTengahNormal).text = "Total: "+ (model.total ?: "0")
            }

            // Only the exact string "Y" counts as paid; null or any other value shows the waiting
            // status in red. Text and colour are set in both branches because recycled holders
            // keep the previous row's values.
            if(model.verif == "Y"){
                itemView.findViewById<TextView>(R.id.textBawahNormal).text = "Status: Selesai Pembayaran"
                itemView.findViewById<TextView>(R.id.textBawahNormal).setTextColor(
                    ContextCompat.getColor(
                        itemView.context, R.color.greenText))
            }
            else{
                itemView.findViewById<TextView>(R.id.textBawahNormal).text = "Status: Menunggu Pembayaran"
                itemView.findViewById<TextView>(R.id.textBawahNormal).setTextColor(
                    ContextCompat.getColor(
                        itemView.context, R.color.red))
            }


            // Both fields must be non-null; if either is missing, both rows are hidden.
            if(model.namaPerusahaan != null && model.nomorPegawai != null){
                itemView.findViewById<TextView>(R.id.textBawah2Normal).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.textBawah3Normal).visibility = View.VISIBLE

                itemView.findViewById<TextView>(R.id.textBawah2Normal).text = "Nama Perusahaan: "+model.namaPerusahaan
                itemView.findViewById<TextView>(R.id.textBawah3Normal).text = "Nomor Pegawai: "+model.nomorPegawai

            }
            else{
                itemView.findViewById<TextView>(R.id.textBawah2Normal).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.textBawah3Normal).visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.textTanggalGenose).visibility = View.GONE
        }

    }
}
