/*
 * Lists the user's feedback entries in a recycler view and reloads them on pull-to-refresh or
 * whenever an AdviseCreateEvent arrives. initView wires the toolbar link to the feedback form, the
 * recycler's refresh and empty settings, taps that open the detail route with the tapped item, and
 * the event subscription. initData fetches every entry in one request. On success it clears the
 * unread-feedback state and broadcasts a zero count before replacing the list. Success and failure
 * both end the refresh animation.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.http.BusinssProtocol
import com.business.http.ReqCreator
import com.business.http.resp.AdviseRespBean
import com.business.ui.mine.adapter.MineAdviseAdapter
import com.common.ExtendClass
import com.common.PushSysMsgManagers
import com.common.event.AdviseCreateEvent
import com.common.http.BaseHttpUtils
import com.common.message.bean.SocketAdviseNumBean
import com.common.message.manage.AdviseNumEvent
import com.obdavex.biz.pb.FYPB
import com.tools.BaseActivity
import com.tools.event.EventBus
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.recyclerview.RefreshController
import com.ui.widget.toolsbar.CustomToolbar

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.Serializable

@Route(path = "/bus/mine/adviseList")
class MineAdviseListActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_msg) : BaseActivity() {

    /**
     * One adapter instance is shared, so initView's click handler and initData's results work on
     * the same list.
     */
    private val mMineAdviseAdapter: MineAdviseAdapter by lazy { MineAdviseAdapter() }

    override fun initView() {
        findViewById<CustomToolbar>(R.id.custom_toolbar).setBackIcon(R.drawable.common_icon_black_back) { finish() }
        findViewById<CustomToolbar>(R.id.custom_toolbar).showCenterTitle(getString(R.string.advise_center))
        findViewById<CustomToolbar>(R.id.custom_toolbar).showRightTextView(resources.getString(R.string.goto_advise), {
            ARouter.getInstance().build("/bus/mine/advise").navigation()
        })
        findViewById<AppRecyclerView>(R.id.recyclerview).initSingleTypeRecycleView(LinearLayoutManager(this), mMineAdviseAdapter, false)
        findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().setEnablePullToRefresh(true)
        findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().setOnRefreshListener(object : RefreshController.OnRefreshListener {
            override fun onRefreshing(view: AppRecyclerView) {
                // A refresh reruns the full fetch, which replaces the list rather than appending
                // to it.
                initData()
            }
        })
        // Load-more is off because initData asks for all entries in a single page.
        findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().setEnableLoadMore(false)
        findViewById<AppRecyclerView>(R.id.recyclerview).emptyController().setEmpty(R.mipmap.no_data, getString(R.string.no_data_now))
        mMineAdviseAdapter.setOnItemClickListener { adapter, view, i ->
            ARouter.getInstance().build("/bus/mine/adviseDetail").withSerializable("data", mMineAdviseAdapter.getItem(i) as Serializable).navigation()
        }
        // bindToLifecycle ends the subscription with this activity. observeOn moves the callback
        // to the main thread because autoRefresh drives views.
        EventBus.getFlowable(AdviseCreateEvent::class.java).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().autoRefresh()
        }
    }

    override fun initData() {
        val feedbackList = BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).getFeedbackList(object : HttpReq<FYPB.FY_CLIENT>() {
            // Page 1 with size Int.MAX_VALUE, so the server is asked for everything at once.
            override fun getData(): FYPB.FY_CLIENT = ReqCreator.getFeedbackList(1, Int.MAX_VALUE)
        })
        BaseHttpUtils.getResultForActivity(AdviseRespBean::class.java, feedbackList, this.lifecycle(), {
            // Loading the list counts as reading all feedback, so the unread flag and the
            // broadcast count are both set to zero.
            PushSysMsgManagers.setHasUnreadAdvise(0)
            EventBus.publishEvent(AdviseNumEvent(SocketAdviseNumBean(0)))
            // it may be null here; the adapter then receives a null list.
            mMineAdviseAdapter.setNewData(it?.feedbacks)
            findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().refreshComplete()
        }, {
            AppLogcat.logger.e(it.localizedMessage)
            // Stops the refresh spinner on failure too, so a failed call does not leave the list
            // stuck refreshing.
            findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().refreshComplete()
            ExtendClass.toast(this, it.localizedMessage)
        })
    }
}
