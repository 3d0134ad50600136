/*
 * Holds two history tabs, "Konsultasi Online" and "Pembelian Obat", in a ViewPager connected to a
 * TabLayout. setupVp builds both fragments, gives each its tab title through the "title" argument,
 * and passes them to VPAdapter. It then switches to the medicine tab when the intent asks for it
 * or when the stored notification type is "sukses_pengantaran_obat".
 */
package com.lorvotia.rsbhayangkara.view.activities.konsultasi_online.history

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.base.BaseFragment
import com.lorvotia.rsbhayangkara.view.vp_adapter.VPAdapter
import kotlinx.android.synthetic.main.activity_history_konsultasi_online.*
import java.util.ArrayList

class HistoryKonsultasiOnlineActivity : BaseActivity() {

    /**
     * Replaced with a new list in setupVp, so it only ever holds the fragments from the most
     * recent setup.
     */
    var mFragmentList: MutableList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_konsultasi_online)
        setToolbar("History Konsultasi")
        getSession()
        setupVp()
    }

    private fun setupVp() {
        mFragmentList = ArrayList()
        val list = arrayListOf<String>()
        list.add("Konsultasi Online")
        list.add("Pembelian Obat")

        val final = arrayListOf<BaseFragment>()
        final.add(HistoryKonsultasiOnlineFragment())
        final.add(HistoryPengantaranObatFragment())

        // Titles and fragments are paired by index, so the two lists must have the same length and
        // order. Tab 0 is the consultation history and tab 1 the medicine purchases.
        for (i in list.indices) {
            val bundle = Bundle()
            bundle.putString("title", list[i])
            val fragment: BaseFragment = final[i]
            fragment.arguments = bundle
            mFragmentList.add(fragment)
        }
        // ViewPager treats values below 1 as its default of 1, so the neighbouring page is still
        // kept.
        vpRiwayatKonsultasiOnline.offscreenPageLimit = 0
        val adapter = VPAdapter(
            supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        )
        adapter.addData(mFragmentList)
        vpRiwayatKonsultasiOnline.adapter = adapter
        tabRiwayatKonsultasiOnline.setupWithViewPager(vpRiwayatKonsultasiOnline)

        // Either this extra or the notification check below opens index 1, the "Pembelian Obat"
        // tab. Both only change the starting tab.
        if (intent.getStringExtra("fromObat") == "Y") {
            vpRiwayatKonsultasiOnline.currentItem = 1
        }

        if (sessionPref.typeNotif() == "sukses_pengantaran_obat") {
            vpRiwayatKonsultasiOnline.currentItem = 1
        }
    }
}
