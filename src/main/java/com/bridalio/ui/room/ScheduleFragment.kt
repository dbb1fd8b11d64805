/*
 * Shows, inside RoomActivity, the current room's anchor match schedule as a vertical list and a
 * hot-live list as a two-column grid. initData asks the presenter for both lists, and the
 * presenter passes results back through the ScheduleContract.View callbacks, which hand them to
 * the adapters. Taps open another live room or a match detail page, or toggle a match reservation
 * once the user is logged in. A login event reruns initData so both lists reload.
 */
package com.bridalio.ui.room

import android.annotation.SuppressLint
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.common.ExtendClass
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.common.event.LoginSuccessEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.bridalio.R
import com.bridalio.service.ServiceRouter
import com.bridalio.ui.room.adapter.HotLiveAdapter
import com.bridalio.ui.room.adapter.MatchAdapter
import com.bridalio.ui.room.model.HotlLiveBean
import com.bridalio.ui.room.model.MatchBean
import com.bridalio.ui.room.presenter.ScheduleContract
import com.bridalio.ui.room.presenter.SchedulePresenterImpl
import com.tools.BaseFragment
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.widget.recyclerview.AppRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 主播赛程与热门直播列表
 */
@SuppressLint("ValidFragment")
@Route(path = "/livestream/fragment/schedule")
class ScheduleFragment
constructor(override var isLazyLoad:Boolean = true,override var mLayoutId: Int = R.layout.ls_fragment_schedule, override val fragmentName: String="liveStream - ScheduleFragment")
    : BaseFragment(), ScheduleContract.View {

    // Built on first use, normally by initData, and holds this view, the context and the
    // lifecycle.
    private val mPresenterImpl by lazy { SchedulePresenterImpl(this, context, lifecycle()) }
    private val mMatchAdapter by lazy { MatchAdapter() }
    private val mHotLiveAdapter by lazy { HotLiveAdapter() }

    override fun initData(){
        // The cast throws ClassCastException unless the host is RoomActivity; with no room info
        // nothing is requested and both lists stay empty.
        val roomInfo = (activity as RoomActivity).mRoomInfo
        if (roomInfo != null) {
            mPresenterImpl.getAnchorSchedule(roomInfo.roomNum)
            mPresenterImpl.getHotLiveList()
        }
    }


    override fun initView() {
        // The non-null assertion means initView must run after the fragment's view exists.
        view!!.findViewById<AppRecyclerView>(R.id.recyclerview_anchor_schedule).initSingleTypeRecycleView(
                LinearLayoutManager(context),mMatchAdapter,false)

        view!!.findViewById<AppRecyclerView>(R.id.recyclerview_hotlive).initSingleTypeRecycleView(
                GridLayoutManager(context, 2),mHotLiveAdapter,false)



        mHotLiveAdapter.setOnItemClickListener { adapter, _, position ->
            val hotLiveBean = adapter.getItem(position) as HotlLiveBean

            // Opens the tapped room, passing its roomNum and viewCount as extras.
            ARouter.getInstance().build("/livestream/activity/main")
                    .withString("roomNum", hotLiveBean.roomNum)
                    .withLong("viewNum",hotLiveBean.viewCount)
                    .navigation()
        }

        mMatchAdapter.setOnItemClickListener { _, _, position ->
            val matchInfo = mMatchAdapter.getItem(position)

            // A null item at that position is ignored instead of navigating.
            matchInfo?.let {
                ARouter.getInstance().build("/bus/schedule/detail")
                        .withLong("scheduleId", matchInfo.scheduleId)
                        .navigation()
            }
        }


        mMatchAdapter.setOnItemChildClickListener { adapter, view, position ->
            val matchBean = adapter.getItem(position) as MatchBean
            when (view.id){
              R.id.iv_reserve ->{
                  //这里应该先判断当前是否已经存在赛事预约的记录
                  if(AccountManager.hasLoginAccount()){
                      // Toggles based on the server record: an existing reservation sends
                      // operation 2 and sets status 2, none sends operation 1 and sets status 1.
                      // The row is redrawn at once, without waiting for the presenter's result.
                      ServiceRouter.buinessService.isReservation(matchBean.scheduleId){
                          //是否有记录 获取回来了
                          if (activity == null) return@isReservation
                          if(it){
                              mPresenterImpl.operScheduleById(2,matchBean.scheduleId)
                              matchBean.reservationStatus = 2
                              adapter.notifyItemChanged(position)
                          }else{
                              mPresenterImpl.operScheduleById(1,matchBean.scheduleId)
                              matchBean.reservationStatus = 1
                              adapter.notifyItemChanged(position)
                          }
                      }
                  }else{
                      // Logged-out users get the login dialog, and no reservation lookup is made.
                      FYDialogHelper.showLoginDialog(activity,this)
                  }

                }
            }
        }

        // Subscribed on the main thread and bound to this fragment's lifecycle, so the reload
        // stops when the fragment is gone.
        EventBus.getFlowable(LoginSuccessEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    initData()
                }
    }

    override fun scheduleSucc(operation:Int){
        // Operation 1 shows the reserve-success text and any other value shows the cancel text,
        // only while a context is attached.
        context?.let { ExtendClass.toast(it,if(operation == 1) getString(R.string.livestream_schedule_success) else getString(R.string.livestream_unschedule_success)) }
    }

    override fun showErrMsg(str: String?) {

    }

    override fun getAnchorScheduleSuccess(matchtList: ArrayList<MatchBean>) {
        // Replaces the whole adapter list rather than appending.
        mMatchAdapter.setNewData(matchtList)
    }

    override fun getHotLiveList(hotliveList: java.util.ArrayList<HotlLiveBean>) {
        mHotLiveAdapter.setNewData(hotliveList)
    }

    override fun showEmpty() {

    }

    override fun showData(data: Any?, type: Int) {

    }
}
