/*
 * Builds a two-page tabbed screen. initView looks up two child fragments by route path and hands
 * them to a pager adapter on the child fragment manager. It then binds the sliding tab strip to
 * that pager, using two string-resource titles. initData does nothing.
 */
package com.business.ui.concern

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.live.adapter.ViewPagerAdapter
import com.tools.BaseFragment
import com.ui.StatusBarUtil
import com.ui.widget.AppSlidingTabLayout
import kotlinx.android.synthetic.main.bus_fragment_concern.*

@Route(path = "/bus/concern")
class ConcernFragment(override var isLazyLoad: Boolean = true,
                    override var mLayoutId:Int = R.layout.bus_fragment_concern,
                    override val fragmentName:String = "bus - ConcernFragment")
    : BaseFragment() {
    private val mTitles = arrayListOf<String>()
    override fun initView() {
        mTitles.add(getString(R.string.concern))
        mTitles.add(getString(R.string.appointment))

        // Page order follows this array, and each entry in mTitles labels the page at the same
        // index, so the two lists must be kept in step.
        val fragments = arrayOf(
            ARouter.getInstance().build("/bus/concern/second").navigation() as BaseFragment,
            ARouter.getInstance().build("/bus/concern/subscribe").navigation() as BaseFragment)
        val list = listOf(*fragments)
        val adapter = ViewPagerAdapter(childFragmentManager)
        adapter.setData(list)
        (vp as ViewPager).adapter = adapter
        (stl as AppSlidingTabLayout).setViewPager(vp,mTitles)

        // Applied to the tab strip after binding, so the strip clears the status bar area.
        StatusBarUtil.setHeightAndPadding(activity,stl)
    }
    override fun initData() {
    }
}
