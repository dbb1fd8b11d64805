/*
 * Reaches the business pages the way a user does, so page tests only touch fragments that are laid
 * out. tab builds MainActivity through its whole lifecycle, waits for the main pager's adapter,
 * clicks a bottom button and hands the pager to shown. typePage picks a page in a fragment's own
 * pager by its liveTypeId argument. shown waits until the current page has a view.
 */
package com.business.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.obdavex.zhibo.AppRobolectricTest
import com.obdavex.zhibo.R
import com.obdavex.zhibo.ui.main.MainActivity
import com.tools.BaseFragment
import org.robolectric.Robolectric

/**
 * Reaches the business pages as the user does: the main screen, then a bottom tab, then a page of
 * the tab's own pager.
 */
abstract class BusinessPageTest : AppRobolectricTest() {
    /**
     * Set only by tab; reading it before any tab call throws UninitializedPropertyAccessException.
     */
    lateinit var main: MainActivity

    /** Opens the main screen and shows the page of the bottom tab [button]. */
    inline fun <reified T : BaseFragment> tab(button: Int): T {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.view_page)
        waitUntil { pager.adapter != null }
        main.findViewById<View>(button).performClick()
        return shown(pager)
    }

    /** Selects, in [parent]'s pager [pagerId], the page of the live type [liveTypeId] (0: the first one). */
    inline fun <reified T : BaseFragment> typePage(parent: Fragment, pagerId: Int, liveTypeId: Long): T {
        val pager = parent.view!!.findViewById<ViewPager>(pagerId)
        val adapter = pager.adapter as FragmentPagerAdapter
        // Elvis binds tighter than ==, so a page with no arguments counts as type 0; first throws
        // NoSuchElementException when no page matches.
        val index = (0 until adapter.count).first { adapter.getItem(it).arguments?.getLong("liveTypeId", 0L) ?: 0L == liveTypeId }
        pager.currentItem = index
        return shown(pager)
    }

    inline fun <reified T : BaseFragment> shown(pager: ViewPager): T {
        val adapter = pager.adapter as FragmentPagerAdapter
        waitUntil { adapter.getItem(pager.currentItem).view != null }
        return adapter.getItem(pager.currentItem) as T
    }
}
