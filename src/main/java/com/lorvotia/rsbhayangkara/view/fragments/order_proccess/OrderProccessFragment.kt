/*
 * Hosts a tabbed ViewPager of two HistoryOrderFragment pages, plus a button that opens
 * HistoryFinishActivity. onViewCreated calls getSession before setupVp, and setupVp reads
 * sessionPref. setupVp creates the pages, links the tabs and picks the starting page. A stored
 * notification type can also redirect straight to HistoryFinishActivity.
 */
package com.lorvotia.rsbhayangkara.view.fragments.order_proccess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseFragment
import com.lorvotia.rsbhayangkara.view.activities.history.HistoryFinishActivity
import com.lorvotia.rsbhayangkara.view.fragments.order_proccess.history.HistoryOrderFragment
import com.lorvotia.rsbhayangkara.view.vp_adapter.VPAdapter
import kotlinx.android.synthetic.main.fragment_order_proccess.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrderProccessFragment : BaseFragment() {

    private var views: View? = null
    private val vm: HistoryProccessViewModel by viewModel()
    private var mAdapter: HistoryAdapter? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order_proccess, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views = view
        getSession()

        setupVp()
        // btnHistory is a synthetic view lookup that resolves against the fragment's view, so it
        // only works from onViewCreated onward.
        btnHistory.setOnClickListener { goto_(HistoryFinishActivity::class.java) }
    }

    var mFragmentList: MutableList<Fragment> = ArrayList()
    private fun setupVp() {

        val listtab = listOf("Daftar", "Proses")
        // The loop index becomes each page's status: "Daftar" gets 0 and "Proses" gets 1.
        // Reordering listtab changes which status each tab requests.
        var id = 0
        mFragmentList = ArrayList()


        listtab.forEach {
            val bundle = Bundle()
            bundle.putString("title", it)
            val fragmentList = HistoryOrderFragment()
            fragmentList.setStatus(id)
            fragmentList.arguments = bundle
            mFragmentList.add(fragmentList)

            id++
        }

        // ViewPager treats any limit below 1 as 1, so the neighbouring page is still kept alive.
        vpRiwayat.offscreenPageLimit = 0
        val adapter = VPAdapter(childFragmentManager, 1)

        adapter.addData(mFragmentList)
        vpRiwayat.adapter = adapter
        tabRiwayat.setupWithViewPager(vpRiwayat)
        // Index 1 is the "Proses" page, so the screen opens on that tab by default.
        vpRiwayat.currentItem = 1

        val notif = sessionPref.typeNotif()
        if (notif == "appointment") {
            vpRiwayat.currentItem = 1
        } else if (notif == "pembatalan") {
            goto_(
                HistoryFinishActivity::class.java
            )
        }


    }
}
