/*
 * Builds the schedule screen's tabbed pager: an "all" tab, plus one tab for each top-level live
 * type in the tabsBean argument, each tab being a category fragment created through ARouter. Names
 * and fragments are added in step, so tab i shows fragment i. Selecting a page tells its fragment
 * to refresh.
 */
package com.business.ui.schedule

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.http.resp.TabsBean
import com.business.ui.BaseBusRefreshFragment
import com.business.ui.live.adapter.ViewPagerAdapter
import com.tools.BaseFragment
import com.ui.StatusBarUtil
import com.ui.widget.AppSlidingTabLayout

@Route(path = "/bus/schedule")
class ScheduleFragment(
    override var isLazyLoad: Boolean = true,
    override var mLayoutId: Int = R.layout.bus_fragment_schedule,
    override val fragmentName: String = "bus - ScheduleFragment"
) : BaseFragment() {
    /**
     * Read on first use in initView. If the argument is missing, the null value fails the cast and
     * throws.
     */
    private val tabsBean: TabsBean by lazy { arguments?.getSerializable("tabsBean") as TabsBean }

    override fun initView() {
        StatusBarUtil.setHeightAndPadding(activity, view!!.findViewById(R.id.tab_layout))
        val mFragments = ArrayList<Fragment>()
        val names = ArrayList<String>()
        names.add(resources.getString(R.string.all))
        // The "all" tab passes liveTypeId 0 to its category fragment.
        mFragments.add(
            ARouter.getInstance().build("/bus/schedule/category")
                .withLong("liveTypeId", 0L).navigation() as BaseBusRefreshFragment
        )
        tabsBean.liveTypes?.forEach {
            // Only types with parentId 0 become tabs, and child types are skipped.
            if (it.parentId == 0L) {
                names.add(it.typeName)
                mFragments.add(
                    ARouter.getInstance().build("/bus/schedule/category")
                        .withLong("liveTypeId", it.liveTypeId).navigation() as BaseBusRefreshFragment
                )
            }
        }
        val adapter = ViewPagerAdapter(childFragmentManager)
        adapter.setData(mFragments)
        view!!.findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        view!!.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Every selection reloads the page, including a return to a page that was already
            // loaded.
            override fun onPageSelected(position: Int) {
                (mFragments[position] as BaseBusRefreshFragment).onRefresh()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // names must keep the same length and order as mFragments for the labels to match the
        // pages.
        view!!.findViewById<AppSlidingTabLayout>(R.id.tab_layout).setViewPager(
            view!!.findViewById<ViewPager>(
                R.id.view_pager
            ), names
        )
    }

    /**
     * Left empty because each category fragment loads its own data.
     */
    override fun initData() {
    }
}
