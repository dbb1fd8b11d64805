/*
 * Shows a two-column grid of live rooms for the live type passed in as liveTypeId. initData stamps
 * the time and asks the presenter for the rooms. The presenter answers through showData, showEmpty
 * or showErrMsg, and each of them ends the pull-to-refresh spinner. Pulling down runs initData
 * again. onRefresh, which the parent pager calls on page selection, only refreshes when more than
 * 600000 ms have passed since the last fetch. Tapping a room that has an anchor opens the player
 * screen.
 */
package com.business.ui.live

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.BaseBusRefreshFragment
import com.business.ui.live.adapter.RecommendLiveAdapter
import com.business.ui.live.model.RoomItemModel
import com.business.ui.live.presenter.SpecialRoomContract
import com.business.ui.live.presenter.SpecialRoomPresenterImpl
import com.common.Constants
import com.common.ExtendClass
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.recyclerview.RefreshController
import kotlinx.android.synthetic.main.bus_fragment_live_list.*

/*******
 * description : 直播列表
 ********/
@Route(path = "/bus/live/live_list")
class SpecialRoomFragment(
        override var isLazyLoad: Boolean = true,
        override var mLayoutId: Int = R.layout.bus_fragment_live_list,
        override val fragmentName: String = "liveStream - SpecialRoomFragment"
) : BaseBusRefreshFragment(), SpecialRoomContract.View {

    //参数
    private val mLiveTypeId: Long? by lazy { arguments?.getLong("liveTypeId") }

    //网络
    private val mPresenterImpl: SpecialRoomPresenterImpl by lazy { SpecialRoomPresenterImpl(this, context!!, lifecycle()) }

    //上次操作时间
    private var mLastCheckDataTime = 0L

    override fun initData() {
        // The timestamp is taken before the request, so the onRefresh interval is measured from
        // the start of the last fetch.
        mLastCheckDataTime = System.currentTimeMillis()
        // Throws if the fragment has no arguments bundle, because mLiveTypeId is null then.
        mPresenterImpl.getSpecialRoom(mLiveTypeId!!)
    }

    override fun initView() {
        rv.initSingleTypeRecycleView(GridLayoutManager(activity, 2), mAdapter, false)
        rv.refreshController().apply {
            this.setEnablePullToRefresh(true)
            // Load-more is off, so each fetch replaces the whole list.
            this.setEnableLoadMore(false)
            this.setOnRefreshListener(object : RefreshController.OnRefreshListener {
                override fun onRefreshing(view: AppRecyclerView) {
                    initData()
                }
            })
        }
        rv.emptyController().apply {
            this.setEmpty(R.mipmap.no_data, this@SpecialRoomFragment.getString(R.string.no_data_now))
        }
        mAdapter.apply {
            this.setOnItemClickListener { adapter, view, position ->
                (adapter.data as MutableList<RoomItemModel>)[position].apply {
                    // Rooms without an anchor ignore taps.
                    if (this.anchor != null) {
                        // Opens the player with a request code, so the result comes back to the
                        // hosting activity.
                        ARouter.getInstance()
                                .build("/livestream/activity/main")
                                .withString("roomNum", roomNum)
                                .withLong("viewNum", viewCount)
                                .navigation(activity, Constants.RequestCode.REQ_FLOAT_PLAYERVIEW)
                    }
                }
            }
        }
    }

    override fun showData(data: Any?, type: Int) {
        (data as MutableList<RoomItemModel>).apply {
            // Replaces the adapter's whole data set with the new rooms.
            mAdapter.setNewData(this)
            rv.refreshController().refreshComplete()
        }
    }

    // Only stops the spinner here; the adapter's content is not touched.
    override fun showEmpty() {
        rv.refreshController().refreshComplete()
    }

    override fun showErrMsg(str: String?) {
        // A null or empty message skips the toast, but the spinner is still stopped below.
        if (str != null && str.isNotEmpty()) {
            context?.run {
                ExtendClass.toast(this, str)
            }
        }
        rv.refreshController().refreshComplete()
    }

    override fun onRefresh() {
        // For a fetch at time t, selecting the page at t plus 5 minutes does nothing, while at t
        // plus 11 minutes it resets the timestamp, scrolls to the top and starts the refresh. The
        // activity check skips all this when the fragment is not attached.
        if (activity != null && System.currentTimeMillis() - mLastCheckDataTime > 600000) {//重新拉取数据
            mLastCheckDataTime = System.currentTimeMillis()
            rv.recyclerViewController().scrollToTop()
            rv.refreshController().autoRefresh()
        }
    }

    //适配器
    private val mAdapter: RecommendLiveAdapter by lazy {
        // Created on first use, which is in initView.
        RecommendLiveAdapter()
    }
}
