/*
 * Shows the recommend tab as one multi-type list backed by mDataList. initData asks the presenter
 * for the banner, recommended matches and hot rooms. Each answer arrives through showData, which
 * swaps in that type's rows, re-sorts by type and hands the list to the adapter. Pushed schedule
 * events add to a message row in the same list, and its close button removes the row. Pull to
 * refresh and a late tab reselect both end in a fresh load.
 */
package com.business.ui.live

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.beldavik.Contacts
import com.business.R
import com.business.ui.BaseBusRefreshFragment
import com.business.ui.live.adapter.RecommendAdapter
import com.business.ui.live.model.LiveItemModel
import com.business.ui.live.model.MatchItemModel
import com.business.ui.live.model.RoomItemModel
import com.business.ui.live.presenter.RecommendContract
import com.business.ui.live.presenter.RecommendPresenterImpl
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.Constants
import com.common.ExtendClass
import com.common.command.ImCommandHandlers
import com.common.message.manage.ScheduleSocketEvent
import com.superluo.textbannerlibrary.ITextBannerItemClickListener
import com.tools.event.EventBus
import com.tools.tools.IntentUtils
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.widget.banner.BannerItemListener
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.recyclerview.RefreshController
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.bus_fragment_recommend.*

/*******
 * description : 直播推荐页：banner、推荐赛事、热门直播
 ********/
@Route(path = "/bus/live/recommend")
class RecommendFragment(
        override var isLazyLoad: Boolean = true,
        override var mLayoutId: Int = R.layout.bus_fragment_recommend,
        override val fragmentName: String = "liveStream - RecommendFragment"
) : BaseBusRefreshFragment(), RecommendContract.View {

    // Lazy because the context exists only once the fragment is attached. The !! throws if the
    // presenter is first used before that.
    private val mPresenterImpl: RecommendPresenterImpl by lazy { RecommendPresenterImpl(this, context!!, lifecycle()) }

    // One row per type, kept in type order: banner, matches, reminders, hot-rooms title, hot rooms.
    private val mDataList = ArrayList<LiveItemModel>()

    private var mLastCheckDataTime = 0L

    // The listeners go in this order: banner taps, match taps, room taps, then message banner
    // taps.
    private val mAdapter: RecommendAdapter by lazy {
        RecommendAdapter(object : BannerItemListener {
            override fun onClick(position: Int) {
                // position indexes the banner row's adsList. A missing row or an out-of-range
                // position does nothing.
                val ad = mDataList.firstOrNull { it.type == Contacts.LiveType.BANNER }?.adsList?.getOrNull(position) ?: return
                openLink(ad.openType, ad.redirectUrl)
            }
        }, BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val match = adapter.data[position] as MatchItemModel
            ARouter.getInstance().build("/bus/schedule/detail")
                    .withLong("scheduleId", match.scheduleId)
                    .navigation()
        }, BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val room = adapter.data[position] as RoomItemModel
            // Started with a request code, so the host activity gets the room screen's result in
            // onActivityResult.
            ARouter.getInstance().build("/livestream/activity/main")
                    .withString("roomNum", room.roomNum)
                    .withLong("viewNum", room.viewCount)
                    .navigation(activity, Constants.RequestCode.REQ_FLOAT_PLAYERVIEW)
        }, ITextBannerItemClickListener { _, position ->
            val msg = mDataList.firstOrNull { it.type == Contacts.LiveType.MESSAGE }?.msgList?.getOrNull(position)
            if (msg != null) openLink(msg.openType, msg.redirectUrl)
        })
    }

    // openType 1 opens the in-app webview, 2 runs the link as an IM command, 3 opens a browser.
    private fun openLink(openType: Int, redirectUrl: String) {
        when (openType) {
            1 -> ARouter.getInstance().build("/common/webview")
                    .withBoolean("isInterceptUrlTitle", true)
                    .withString("url", redirectUrl)
                    .withBoolean("isHtml", false)
                    .navigation()
            2 -> ImCommandHandlers().executeCommand(redirectUrl)
            3 -> IntentUtils.openUrlIntent(activity, redirectUrl)
        }
    }

    // Match reminders pushed to the user gather in one message row for as long as the page lives.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bindToLifecycle ends the subscription with the fragment. observeOn moves the list
        // changes to the main thread, where the adapter is used.
        EventBus.getFlowable(ScheduleSocketEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    val row = mDataList.firstOrNull { it.type == Contacts.LiveType.MESSAGE }
                            ?: LiveItemModel(Contacts.LiveType.MESSAGE).also { mDataList.add(it) }
                    row.msgList.add(event.scheduleBean)
                    // Puts a new message row in its type's place. sortBy is stable, so rows of one
                    // type keep their order.
                    mDataList.sortBy { it.type }
                    mAdapter.setNewData(mDataList)
                }
    }

    override fun initData() {
        // Stamped before the requests go out, so a failed load still counts as recent for
        // onRefresh.
        mLastCheckDataTime = System.currentTimeMillis()
        // The three results may arrive in any order, since showData re-sorts by type.
        mPresenterImpl.getAdvertisingList()
        mPresenterImpl.getRecommendList()
        mPresenterImpl.getHotLiveRoom()
    }

    override fun initView() {
        rv.initMultiTypeRecycleView(LinearLayoutManager(activity), mAdapter, false)
        // The message row's close button drops the row and its reminders.
        mAdapter.setOnItemChildClickListener { _, view, _ ->
            if (view.id == R.id.iv_close) {
                mDataList.removeAll { it.type == Contacts.LiveType.MESSAGE }
                mAdapter.setNewData(mDataList)
            }
        }
        rv.refreshController().setEnablePullToRefresh(true)
        // Pull to refresh reloads all three sections and restamps the load time.
        rv.refreshController().setOnRefreshListener(object : RefreshController.OnRefreshListener {
            override fun onRefreshing(view: AppRecyclerView) {
                initData()
            }
        })
        rv.emptyController().setEmpty(R.mipmap.no_data, getString(R.string.no_data_now))
    }

    /**
     * Each loader sends a one-row list of its own type; that row replaces the one shown before.
     */
    override fun showData(data: Any?, type: Int) {
        // A LIVE result also drops the TITLE row, which is added again just below, so the header
        // appears once and only with live rows. Other types drop only their own rows.
        mDataList.removeAll { it.type == type || (type == Contacts.LiveType.LIVE && it.type == Contacts.LiveType.TITLE) }
        if (type == Contacts.LiveType.LIVE) {
            mDataList.add(LiveItemModel(Contacts.LiveType.TITLE))
        }
        // data must be a non-null list of LiveItemModel, since a null fails the cast.
        mDataList.addAll(data as List<LiveItemModel>)
        mDataList.sortBy { it.type }
        mAdapter.setNewData(mDataList)
        // Ends the refresh indicator as soon as any one of the loads answers.
        rv.refreshController().refreshComplete()
    }

    override fun showEmpty() {
        // Rows already shown are kept, and only the refresh indicator stops.
        rv.refreshController().refreshComplete()
    }

    override fun showErrMsg(msg: String?) {
        // A null or empty message shows no toast, and a detached fragment with no context skips
        // it.
        if (!msg.isNullOrEmpty()) {
            context?.run { ExtendClass.toast(this, msg) }
        }
        rv.refreshController().refreshComplete()
    }

    override fun onRefresh() {
        // A tab switch reloads only when the last load is more than 10 minutes old.
        if (activity != null && System.currentTimeMillis() - mLastCheckDataTime > 600000) {
            // Stamped here as well as in initData, so a second reselect right after does nothing
            // even before the load starts.
            mLastCheckDataTime = System.currentTimeMillis()
            rv.recyclerViewController().scrollToTop()
            rv.refreshController().autoRefresh()
        }
    }
}
