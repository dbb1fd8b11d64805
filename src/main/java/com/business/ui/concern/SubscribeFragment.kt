/*
 * Shows the logged-in user's reserved matches, using a presenter that loads reservations and
 * changes reservation status. initView sets up the list with pull-to-refresh and shows a single
 * login-prompt row when no account is logged in. It reloads through initData on refresh or when a
 * LoginSuccessEvent arrives. The presenter reports back through showData, showEmpty, showErrMsg
 * and scheduleSucc, and the first three also stop the refresh indicator. Whole-row taps open a
 * live room, child taps open schedule detail or login, and the reserve icon flips status locally
 * before any reply.
 */
package com.business.ui.concern

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.concern.adapter.SubscribeAdapter
import com.business.ui.concern.presenter.SubscribeContract
import com.business.ui.concern.presenter.SubscribePresentImpl
import com.business.ui.schedule.model.ScheduleBean
import com.beldavik.Contacts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.Constants
import com.common.ExtendClass.toast
import com.common.account.AccountManager
import com.common.event.LoginSuccessEvent
import com.tools.BaseFragment
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.recyclerview.RefreshController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.bus_fragment_concern_subscribe.*

//预约fragment
@Route(path = "/bus/concern/subscribe")
class SubscribeFragment(
    override var isLazyLoad: Boolean = true,
    override var mLayoutId: Int = R.layout.bus_fragment_concern_subscribe,
    override val fragmentName: String = "bus - SubscribeFragment"
) : BaseFragment(),
    SubscribeContract.View {
    // Built on first use, so context and lifecycle are read when initData or a reserve tap first
    // needs the presenter, not when the fragment is constructed.
    private val mPresenterImpl by lazy {
        SubscribePresentImpl(
            this, context,
            lifecycle()
        )
    }

    // Whole-row clicks treat the adapter data as anchors and open the live room by roomNum. When
    // the anchor or its roomNum is null, an empty string is passed, and viewNum is always 0.
    private val mAdapter by lazy {
        SubscribeAdapter(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                val anchors = adapter.data as MutableList<ScheduleBean.Anchor>
                if (anchors[position] != null) {
                    ARouter.getInstance().build("/livestream/activity/main")
                        .withString("roomNum", anchors[position].anchor?.roomNum ?: "")
                        .withLong("viewNum", 0).navigation(activity, Constants.RequestCode.REQ_FLOAT_PLAYERVIEW)
                }
            }
        })
    }

    // One reused backing list: showData clears and refills this same instance and hands it to the
    // adapter each time.
    private val mDataList = arrayListOf<ScheduleBean>()

    // Requests data only when an account is logged in; otherwise nothing is loaded and the login
    // row set in initView stays.
    override fun initData() {
        if (AccountManager.hasLoginAccount()) {
            mPresenterImpl.getReservationList()
        }
    }


    override fun initView() {
        rv.initSingleTypeRecycleView(LinearLayoutManager(activity, RecyclerView.VERTICAL, false), mAdapter, false)
        rv.refreshController().setEnablePullToRefresh(true)
        rv.refreshController().setEnableLoadMore(false) // 用代码设置上拉刷新是否可用
        // When logged in, an empty list shows the no-reservations text. When logged out, one
        // ScheduleBean of LOGIN type is shown so the adapter can render the login button.
        if (AccountManager.hasLoginAccount()) {
            rv.emptyController().setEmpty("你还没有预约的比赛")
        } else {
            mAdapter.setNewData(arrayListOf(ScheduleBean(Contacts.ScheduleType.LOGIN)))
        }
        rv.refreshController().setOnRefreshListener(object : RefreshController.OnRefreshListener {
            override fun onRefreshing(view: AppRecyclerView) {
                // Without an account no request is made, so no presenter callback would end the
                // spinner; it is stopped here instead.
                if (AccountManager.hasLoginAccount()) {
                    initData()
                } else {
                    view.refreshController().refreshComplete()
                }

            }
        })
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                val item = adapter.getItem(position)  as ScheduleBean
                when(view.id){
                    R.id.iv_reserve->{
                        // Status 1 sends operation 2 and sets status 2; status 2 sends 1 and sets
                        // 1. The row is redrawn at once without waiting for the server, any other
                        // status does nothing, and a null status throws at !!.
                        if(item.reservationStatus!! == 1){
                            mPresenterImpl.operScheduleById(2, item.scheduleId)
                            item.reservationStatus=2
                            adapter.notifyItemChanged(position)
                        }else if(item.reservationStatus!! == 2){
                            mPresenterImpl.operScheduleById(1, item.scheduleId)
                            item.reservationStatus=1
                            adapter.notifyItemChanged(position)
                        }
                    }
                    R.id.layout_root->{
                        // A scheduleId of 0 is treated as having no schedule, so no detail page
                        // opens.
                        if(item.scheduleId!=0L){
                            ARouter.getInstance().build("/bus/schedule/detail")
                                .withLong("scheduleId", item.scheduleId).navigation()
                        }
                    }
                    R.id.btn_login->{
                        ARouter.getInstance().build("/app/login")
                            .navigation()
                    }
                }
            }
        })
        // Reloads after a login. bindToLifecycle ends the subscription with the fragment's
        // lifecycle, and events are handled on the main thread.
        EventBus.getFlowable(LoginSuccessEvent::class.java)
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<LoginSuccessEvent> {
                override fun accept(t: LoginSuccessEvent?) {
                    initData()
                }
            })
    }
    /**
     * 根据type显示预约成功或取消预约成功
     */
    override fun scheduleSucc(type:Int) {
        // Type 1 shows the reservation-success text; any other type shows the cancellation text.
        context?.toast(
            if (type == 1) {
                getString(R.string.schedule_success)
            } else {
                getString(R.string.unschedule_success)
            }
        )
    }

    // A null payload leaves an empty list; a non-null one is cast whole to ArrayList<ScheduleBean>
    // and copied in.
    override fun showData(t: Any?, operType: Int) {
        mDataList.clear()
        if ( t!= null){
            mDataList.addAll(t as ArrayList<ScheduleBean>)
        }
        mAdapter.setNewData(mDataList)
        //刷新完成
        rv.refreshController().refreshComplete()
    }

    override fun showEmpty() {
        rv.refreshController().refreshComplete()
    }

    override fun showErrMsg(msg: String?) {
        if(!msg.isNullOrEmpty()){
            context?.toast(msg)
        }
        rv.refreshController().refreshComplete()
    }
}
