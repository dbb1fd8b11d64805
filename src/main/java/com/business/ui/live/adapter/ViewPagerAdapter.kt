/*
 * Supplies a list of fragments to a ViewPager; setData copies the given list, treating null as
 * empty, and then refreshes the pager.
 */
package com.business.ui.live.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var mFragments: List<Fragment>? = null

    override fun getCount(): Int {
        // Returns zero until setData has been called.
        return mFragments?.size ?: 0
    }

    fun setData(fragments: List<Fragment>?) {
        // Because of the copy, later edits to the caller's list do not change the pages until
        // setData runs again.
        mFragments = if (fragments == null) arrayListOf() else arrayListOf<Fragment>().apply { addAll(fragments) }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        val result = mFragments?.get(position)
        return result!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return "";
    }

}
