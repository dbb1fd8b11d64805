/*
 * Builds the live home screen as a swipeable pager with a tab strip. initView fills two parallel
 * lists, the tab titles and the page fragments, in the same order: a fixed recommend page first,
 * then one list page for each top-level live type in the TabsBean argument, passed its liveTypeId.
 * Selecting a page calls that page's onRefresh, and each page decides for itself whether to
 * reload.
 */
package com.business.ui.live

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.http.resp.TabsBean
import com.business.ui.BaseBusRefreshFragment
import com.business.ui.live.adapter.ViewPagerAdapter
import com.tools.BaseFragment
import com.ui.StatusBarUtil
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.bus_fragment_live.*

/*******
 * description : 直播主页面
 ********/
@Route(path = "/bus/live")
class LiveFragment(
        override var isLazyLoad: Boolean = true,
        override var mLayoutId: Int = R.layout.bus_fragment_live,
        override val fragmentName: String = "liveStream - LiveFragment"
) : BaseFragment() {

    //参数
    private val tabsBean: TabsBean by lazy { arguments?.getSerializable("tabsBean") as TabsBean }
    // The adapter and the page listener both index this list by pager position, so it must stay
    // aligned with the title list.
    private val fragmentList: MutableList<BaseBusRefreshFragment> by lazy { ArrayList<BaseBusRefreshFragment>() }

    override fun initData() {}

    override fun initView() {
        // Pads the tab strip by the status bar height so the tabs sit below it.
        StatusBarUtil.setHeightAndPadding(activity, stl)
        //fragment
        fragmentList.clear()

        //提取大类tabs
        val titleList = ArrayList<String>().apply {
            this.add(resources.getString(R.string.recommend))
            // The recommend page always takes index 0, added right after its title so both lists
            // keep matching positions.
            fragmentList.add(ARouter.getInstance().build("/bus/live/recommend").navigation() as BaseBusRefreshFragment)
            tabsBean.liveTypes?.forEach {
                // Only types with parentId 0 become tabs: for types with parentIds 0, 0 and 5
                // there are three pages, the recommend page plus two.
                if (it.parentId == 0L) {//过滤大类
                    this.add(it.typeName)
                    fragmentList.add(ARouter.getInstance().build("/bus/live/live_list").withLong("liveTypeId", it.liveTypeId).navigation() as BaseBusRefreshFragment)
                }
            }
        }
        vp.adapter = ViewPagerAdapter(childFragmentManager).apply {
            this.setData(fragmentList)
        }

        //设置页面切换监听
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // This fires on every page switch; list pages reload only if their own time check
            // passes.
            override fun onPageSelected(position: Int) {
                fragmentList[position].apply {
                    this.onRefresh()
                }
            }
        })
        //设置viewPager
        stl.setViewPager(vp, titleList)
    }
}
