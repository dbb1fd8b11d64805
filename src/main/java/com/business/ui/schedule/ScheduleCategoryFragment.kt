/*
 * Shows the schedule list for one live type, with banner rows on top, reservation toggling and
 * navigation when rows are tapped. initData empties mDataList and sends three presenter requests.
 * The presenter answers through showSchedule, which appends schedule rows, and showBanner, which
 * puts banner rows first; both hand the same mDataList to the adapter. Pull-to-refresh, login
 * events and the ten-minute check in onRefresh all reload the data.
 */
package com.business.ui.schedule

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.BaseBusRefreshFragment
import com.business.ui.live.model.RoomItemModel
import com.business.ui.schedule.adapter.ScheduleCategoryAdapter
import com.business.ui.schedule.model.ScheduleBean
import com.business.ui.schedule.presenter.ScheduleCategoryContract
import com.business.ui.schedule.presenter.ScheduleCategoryPresenterImpl
import com.beldavik.Contacts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.Constants
import com.common.ExtendClass
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.common.command.ImCommandHandlers
import com.common.event.LoginSuccessEvent
import com.tools.event.EventBus
import com.tools.log.AppLogcat
import com.tools.tools.IntentUtils
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.widget.banner.BannerItemListener
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.recyclerview.RefreshController
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.bus_fragment_schedule_content.*

/**
 * 描述：日程中心分类界面
 */
@Route(path = "/bus/schedule/category")
class ScheduleCategoryFragment(override var isLazyLoad: Boolean = true, override var mLayoutId: Int = R.layout.bus_fragment_schedule_content, override val fragmentName: String = "bus - ScheduleCategoryFragment") : BaseBusRefreshFragment(), ScheduleCategoryContract.View {

    // Null when the fragment has no arguments. initData and the login handler force it with !!, so
    // the fragment must be created with arguments.
    private val mLiveTypeId by lazy {
        arguments?.getLong("liveTypeId")
    }

    internal val mPresenterImpl by lazy {
        ScheduleCategoryPresenterImpl(this, context, lifecycle())
    }

    private val mAdapter by lazy {
        // Ads are read from mDataList[0]. The size checks ignore the click when the list or that
        // row's ads are empty.
        ScheduleCategoryAdapter(object : BannerItemListener {
            override fun onClick(position: Int) {
                if (mDataList.size > 0) {
                    if (mDataList[0].ads.size > 0) {
                        val ad = mDataList[0].ads[position]
                        // openType 1 opens the URL in the in-app webview, 2 runs it as an IM
                        // command and 3 passes it to an external intent. Any other value does
                        // nothing.
                        when (ad.openType) {
                            1 ->
                                ARouter.getInstance().build("/common/webview")
                                        .withBoolean("isInterceptUrlTitle", true)
                                        .withString("url", ad.redirectUrl)
                                        .withBoolean("isHtml", false)
                                        .navigation()
                            2 -> {
                                val imCommandHandlers = ImCommandHandlers()
                                imCommandHandlers.executeCommand(ad.redirectUrl)
                            }
                            3 -> IntentUtils.openUrlIntent(activity, ad.redirectUrl)
                        }
                    }
                }
            }
        }, BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val anchors = adapter.data as MutableList<ScheduleBean.Anchor>
            val anchor = anchors[position]
            // A missing room number is sent as an empty string. The request code lets the calling
            // activity receive the player's result.
            ARouter.getInstance().build("/livestream/activity/main").withString("roomNum", anchor.anchor?.roomNum ?: "").withLong("viewNum", 0).navigation(activity, Constants.RequestCode.REQ_FLOAT_PLAYERVIEW)
        })
    }

    // Both presenter callbacks fill this list, and the adapter displays it. It is cleared before
    // each reload so old rows do not stay.
    internal val mDataList: MutableList<ScheduleBean> = ArrayList()

    // Time of the last full load in milliseconds. onRefresh compares against it to limit automatic
    // reloads.
    private var mLastCheckDataTime = 0L

    // The list is cleared before the asynchronous replies arrive. Schedule rows are appended and
    // banners are inserted at index 0, so banners stay first whichever reply comes back first.
    override fun initData() {
        mLastCheckDataTime = System.currentTimeMillis()
        mDataList.clear()
        ReservationManager.syncReservationList()
        mPresenterImpl.getScheduleCategoryContent(mLiveTypeId!!)
        mPresenterImpl.getAllLiveRoom()
        mPresenterImpl.getAdvertisingList()
    }

    override fun getAllLiveRoom(data: List<RoomItemModel>) {
        mAdapter.setAllLiveRoom(data)
    }

    override fun initView() {
        recyclerview.initMultiTypeRecycleView(LinearLayoutManager(context), mAdapter, false)
        recyclerview.refreshController()
                .setEnablePullToRefresh(true)
        recyclerview.refreshController()
                .setEnableLoadMore(false)
        // Pull-to-refresh runs the whole initData again, which also resets mLastCheckDataTime.
        recyclerview.refreshController()
                .setOnRefreshListener(object : RefreshController.OnRefreshListener {
                    override fun onRefreshing(view: AppRecyclerView) {
                        this@ScheduleCategoryFragment.initData()
                    }
                })
        recyclerview.emptyController().setEmpty(R.mipmap.no_data, getString(R.string.no_data_now))

        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as ScheduleBean
            // A row whose scheduleId is 0 opens no detail screen.
            if (bean.scheduleId != 0L) {
                ARouter.getInstance().build("/bus/schedule/detail")
                        .withLong("scheduleId", bean.scheduleId)
                        .navigation()
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, v, position ->
            val bean = adapter.getItem(position) as ScheduleBean
            when (v.id) {
                R.id.iv_reserve -> if (AccountManager.hasLoginAccount()) {
                    // The callback receives whether the schedule is already reserved. If it is,
                    // the reservation is cancelled (operation 2, status 2); otherwise it is made
                    // (operation 1, status 1). The row changes at once, without waiting for the
                    // server reply. The activity check skips this when the fragment has been
                    // detached before the callback runs.
                    ReservationManager.isReservation(bean.scheduleId) {
                        if (activity != null) {
                            if (it) {
                                mPresenterImpl.operScheduleById(2, bean.scheduleId)
                                bean.reservationStatus = 2
                                adapter.notifyItemChanged(position)
                            } else {
                                mPresenterImpl.operScheduleById(1, bean.scheduleId)
                                bean.reservationStatus = 1
                                adapter.notifyItemChanged(position)
                            }
                        }
                    }
                } else {
                    FYDialogHelper.showLoginDialog(activity, this@ScheduleCategoryFragment)
                }
                R.id.layout_schedule_info -> {
                    if (bean.scheduleId != 0L) {
                        ARouter.getInstance().build("/bus/schedule/detail")
                                .withLong("scheduleId", bean.scheduleId)
                                .navigation()
                    }
                }
            }
        }
        // After a login, schedules and ads are reloaded. The live-room list is not reloaded,
        // reservations are not re-synced and mLastCheckDataTime is not reset. The subscription
        // ends with the fragment's lifecycle.
        EventBus.getFlowable(LoginSuccessEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mDataList.clear()
                    mPresenterImpl.getScheduleCategoryContent(mLiveTypeId!!)
                    mPresenterImpl.getAdvertisingList()
                }
    }

    // An empty reply adds a single EMPTY-type row, so the adapter shows a placeholder row instead
    // of nothing.
    override fun showSchedule(data: List<ScheduleBean>) {
        if (data.size > 0) {
            mDataList.addAll(data)
        } else {
            mDataList.add(ScheduleBean(Contacts.ScheduleType.EMPTY))
        }

        mAdapter.setNewData(mDataList)
        recyclerview.refreshController().refreshComplete()
    }

    override fun showBanner(data: List<ScheduleBean>) {
        // Scans every row for the BANNER type, so a second banner reply before the next clear adds
        // nothing.
        var hasBanner = false
        if (mDataList.size > 0) {
            mDataList.forEach {
                if (it.type == Contacts.ScheduleType.BANNER)
                    hasBanner = true
            }
        }

        // Banner rows go in at index 0, unless the list already holds a BANNER-type row.
        if (!hasBanner) {
            mDataList.addAll(0, data)
            mAdapter.setNewData(mDataList)
            recyclerview.refreshController().refreshComplete()
        }
    }

    // Errors are only logged here; this method does not stop the refresh indicator.
    override fun showErrMsg(msg: String?) {
        AppLogcat.logger.e("errorMsg: $msg")
    }

    override fun showEmpty() {

    }

    override fun showData(data: Any?, type: Int) {

    }

    override fun scheduleSucc(operation: Int) {
        // Operation 1 shows the reservation-success text; any other value shows the cancellation
        // text. context!! throws if the fragment is detached.
        ExtendClass.toast(context!!, if (operation == 1) {
            getString(R.string.schedule_success)
        } else {
            getString(R.string.unschedule_success)
        })
    }

    override fun onRefresh() {
        // Reloads at most once every 600000 ms (10 minutes). For example, a call 5 minutes after
        // the last load does nothing, while a call after 11 minutes scrolls to the top and starts
        // a refresh.
        if (activity != null && System.currentTimeMillis() - mLastCheckDataTime > 10 * 60 * 1000L) {
            mLastCheckDataTime = System.currentTimeMillis()
            recyclerview.recyclerViewController().scrollToTop()
            recyclerview.refreshController().autoRefresh()
        }
    }
}
