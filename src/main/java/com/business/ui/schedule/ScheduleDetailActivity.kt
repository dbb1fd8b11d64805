/*
 * Shows one schedule's match details and the live rooms tied to it, and lets a logged-in user
 * reserve or cancel a reminder for it. The schedule id comes from the launch intent. initData and
 * pull-to-refresh both ask the presenter for the detail, which answers through showData, showEmpty
 * or showErrMsg, and each of these ends the refresh animation. showData stores the model in
 * mScheduleDetail, which the room click handler and the reserve button read later. Reserve taps go
 * to the presenter, and scheduleSucc writes the confirmed status back into that same model.
 */
package com.business.ui.schedule

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.live.model.ScheduleDetailItemModel
import com.business.ui.schedule.adapter.ScheduleDetailAdapter
import com.business.ui.schedule.presenter.ScheduleDetailContract
import com.business.ui.schedule.presenter.ScheduleDetailPresenterImpl
import com.common.Constants
import com.common.ExtendClass
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tools.BaseActivity
import com.tools.log.core.utils.TimeUtils
import com.ui.StatusBarUtil
import kotlinx.android.synthetic.main.bus_activity_schedule_detail.*

@Route(path = "/bus/schedule/detail")
class ScheduleDetailActivity(override var mLayoutId: Int = R.layout.bus_activity_schedule_detail) :
    BaseActivity(), ScheduleDetailContract.View {
    // Stays null until the first showData, so room taps and reserve taps do nothing before then.
    private var mScheduleDetail: ScheduleDetailItemModel? = null
    // Falls back to -1 when the intent carries no "scheduleId", and initView treats -1 as invalid.
    private val mScheduleId: Long by lazy {
        intent.getLongExtra(
            "scheduleId",
            -1
        )
    }
    private val mPresenterImpl: ScheduleDetailPresenterImpl by lazy {
        ScheduleDetailPresenterImpl(
            this,
            this,
            this.lifecycle()
        )
    }
    private val mAdapter: ScheduleDetailAdapter by lazy {
        ScheduleDetailAdapter()
    }

    override fun initView() {
        // finish() only schedules the close, so the setup below still runs for an invalid id.
        if (mScheduleId == -1L) {
            finish()
        }
        StatusBarUtil.justMDarkMode(this, false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            mPresenterImpl.getScheduleDetail(
                mScheduleId
            )
        }
        custom_toolbar.setToolbarSize(44f)
        custom_toolbar.setToolbarColor(R.color.ff0f263b)
        custom_toolbar.setStatuBarColor(R.color.ff0f263b)
        val head = LayoutInflater.from(this).inflate(R.layout.item_schedule_detail_head, null)
        custom_toolbar.addCenterView(head)
        head.findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            onBackPressed()
        }
        // Rooms are laid out in a grid two columns wide.
        recyclerview.initSingleTypeRecycleView(
            GridLayoutManager(this, 2),
            mAdapter,
            false
        )
        //优化RecyclerView
        recyclerview.recyclerViewController().recyclerView.setHasFixedSize(true)
        val recyclerView = recyclerview.recyclerViewController().recyclerView
        recyclerView.isNestedScrollingEnabled = false
        recyclerview.emptyController().setEmpty("尚未有主播开播")
        // The position indexes mScheduleDetail.rooms, the same list showData hands to the adapter,
        // so the tapped cell maps to the room whose number and view count are sent to the live
        // stream screen, opened for a result with REQ_FLOAT_PLAYERVIEW.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.layout_root -> {
                    mScheduleDetail?.rooms?.get(position)?.let {
                        ARouter.getInstance().build("/livestream/activity/main")
                            .withString("roomNum", it.roomNum)
                            .withLong("viewNum", it.viewCount.toLong())
                            .navigation(this, Constants.RequestCode.REQ_FLOAT_PLAYERVIEW)
                    }
                }
            }
        }
        iv_reserve.setOnClickListener {
            if (AccountManager.hasLoginAccount()) {
                mScheduleDetail?.let {
                    // Once matchTime has passed, no request is sent and the button only switches
                    // to the vs image.
                    if (isTimePass(it.matchTime)) {
                        iv_reserve.setImageResource(R.mipmap.ic_vs)
                    } else {
                        // Status 1 means reserved, so a tap sends 2 to cancel; status 2 sends 1 to
                        // reserve; no status does nothing, as in showData. The icon switches at
                        // once, before the server replies.
                        if (it.reservationStatus == 1) {
                            mPresenterImpl.operScheduleById(2, it.scheduleId)
                            iv_reserve.setImageResource(R.mipmap.reserve_off)
                        } else if (it.reservationStatus == 2) {
                            mPresenterImpl.operScheduleById(1, it.scheduleId)
                            iv_reserve.setImageResource(R.mipmap.reserve_on)
                        }
                    }
                }
            } else {
                // Without a logged-in account the tap opens the login dialog and the status is
                // left as it is.
                FYDialogHelper.showLoginDialog(this, this)
            }
        }
    }

    override fun initData() {
        mPresenterImpl.getScheduleDetail(mScheduleId)
    }

    override fun showData(data: Any?, type: Int) {
        // The cast is unchecked, so null or any other type of data throws here.
        mScheduleDetail = data as ScheduleDetailItemModel
        mAdapter.setNewData(mScheduleDetail?.rooms)
        mScheduleDetail?.let {
            if (isTimePass(it.matchTime)) {
                iv_reserve.setImageResource(R.mipmap.ic_vs)
            } else {
                // A null status leaves the icon unchanged. Status 1 shows reserve_on, and any
                // other status shows reserve_blue_off, not the reserve_off used after a tap.
                if (it.reservationStatus != null) {
                    if (it.reservationStatus == 1) {
                        iv_reserve.setImageResource(R.mipmap.reserve_on)
                    } else {
                        iv_reserve.setImageResource(R.mipmap.reserve_blue_off)
                    }
                }
            }
            tv_schedule_name.text = it.subCateName
            // Builds the date from the today, yesterday or tomorrow string, or from "MM-dd",
            // followed by " HH:mm" with its leading space. For example, a match tomorrow at 20:30
            // shows the tomorrow string plus " 20:30".
            tv_schedule_date.text = (if (com.tools.tools.TimeUtils.isToday(it.matchTime)) resources.getString(R.string.today) else if (com.tools.tools.TimeUtils.isYestoday(it.matchTime)) resources.getString(R.string.yestoday) else if (com.tools.tools.TimeUtils.isTomorrow(
                    it.matchTime
                )
            ) resources.getString(R.string.tomorrow) else TimeUtils.format(
                it.matchTime,
                "MM-dd"
            )) + TimeUtils.format(it.matchTime, " HH:mm")
            tv_team_a_name.text = it.hostName
            tv_team_b_name.text = it.guestName
            iv_team_a_icon.setImageURI(it.hostIcon)
            iv_team_b_icon.setImageURI(it.guestIcon)
        }
        // Ends the refresh started by pull-to-refresh, and has no visible effect after the first
        // load from initData.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
    }

    override fun showEmpty() {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
    }

    override fun showErrMsg(msg: String) {
        ExtendClass.toast(this, msg)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
    }

    // operation is the value sent to operScheduleById, 1 to reserve and 2 to cancel. It replaces
    // reservationStatus, so the next tap goes the other way. A null status stays null and the icon
    // is not touched, but the toast still follows operation.
    override fun scheduleSucc(operation: Int) {
        mScheduleDetail?.let {
            if (it.reservationStatus != null) {
                it.reservationStatus = operation
                if (it.reservationStatus == 1) {
                    iv_reserve.setImageResource(R.mipmap.reserve_on)
                } else {
                    iv_reserve.setImageResource(R.mipmap.reserve_off)
                }
            }
        }
        ExtendClass.toast(
            this,
            if (operation == 1) getString(R.string.schedule_success) else getString(R.string.unschedule_success)
        )
    }

    /**
     * 判断是否过期
     */
    private fun isTimePass(timeLong: Long): Boolean {
        // Both values are epoch milliseconds, and the result is true only strictly after
        // matchTime.
        return System.currentTimeMillis() > timeLong
    }
}
