package com.lorvotia.rsbhayangkara.view.vp_adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages are the fragments given to addData; each tab title is its fragment's "title" argument.
 */
class VPAdapter(fm: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fm, behavior) {

    private val fragments: MutableList<Fragment> = ArrayList()

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = fragments[position].arguments?.getString("title")

    fun addData(data: List<Fragment>) {
        fragments.addAll(data)
        notifyDataSetChanged()
    }
}
