/*
 * Shows a three-row list: row 0 is either a login prompt or the followed rooms, row 1 is a
 * separator, and row 2 holds hot live rooms. The presenter fetches data and reports back through
 * showAttentionData and showHotLiveRoomData. Those callbacks replace row 0 or row 2 in mDataList
 * and re-submit the list to the adapter. Pull-to-refresh, a login-success event and a
 * follow-change event all call refreshData, which rebuilds the placeholder rows and fetches again.
 * Tapping a room that has an anchor opens the live stream screen for a result.
 */
package com.business.ui.concern

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.business.R
import com.business.http.resp.ConcernRespBean
import com.business.ui.concern.adapter.ConcernSecondAdapter
import com.business.ui.concern.model.ConcernSecondItemModel
import com.business.ui.concern.presenter.ConcernContract
import com.business.ui.concern.presenter.ConcernPresenterImpl
import com.business.ui.live.model.RoomItemModel
import com.beldavik.Contacts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.Constants
import com.common.ExtendClass
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.common.event.ConcernChangeEvent
import com.common.event.LoginSuccessEvent
import com.tools.BaseFragment
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.recyclerview.RefreshController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.android.synthetic.main.bus_fragment_concern_second.*

@Route(path = "/bus/concern/second")
class ConcernSecondFragment(override var isLazyLoad: Boolean = true,
                                                      override var mLayoutId: Int = R.layout.bus_fragment_concern_second,
                                                      override val fragmentName: String = "bus - ConcernSecondFragment")
    : BaseFragment(), ConcernContract.View {
    // Built on first access from initData or refreshData, so it takes the fragment's context at
    // that point rather than at construction, before the fragment is attached.
    private val mPresenterImpl by lazy {
        ConcernPresenterImpl(this,context,lifecycle())
    }

    // The first listener reads its adapter's data as followed rooms and the second as hot live
    // rooms. Both open the live stream only when the tapped room has an anchor, passing its room
    // number and view count and using the float-player request code.
    private val mAdapter by lazy {
        ConcernSecondAdapter(
            object : BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    val list = adapter!!.data as MutableList<ConcernRespBean.Room>
                    if (list[position] != null) {
                        if(list[position].anchor != null)
                            ARouter.getInstance().build("/livestream/activity/main")
                                .withString("roomNum", list[position].roomNum)
                                .withLong("viewNum", list[position].viewCount)
                                .navigation(activity, Constants.RequestCode.REQ_FLOAT_PLAYERVIEW)
                    }

                }
            },
            object : BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    val list = adapter!!.data as MutableList<RoomItemModel>
                    if (list[position] != null) {
                        if(list[position].anchor != null)
                            ARouter.getInstance().build("/livestream/activity/main")
                                .withString("roomNum", list[position].roomNum)
                                .withLong("viewNum", list[position].viewCount)
                                .navigation(activity, Constants.RequestCode.REQ_FLOAT_PLAYERVIEW)
                    }

                }
            }
        )
    }

    private val mDataList = ArrayList<ConcernSecondItemModel>()
    // Seeds the three rows at construction so the adapter has rows 0, 1 and 2 before any data
    // arrives. The later set calls on indexes 0 and 2 depend on this fixed layout.
    init {
        if(!AccountManager.hasLoginAccount())
            mDataList.add(ConcernSecondItemModel(Contacts.ConcernType.LOGIN))
        else
            mDataList.add(ConcernSecondItemModel(Contacts.ConcernType.CONCERN_PERSON))
        mDataList.add(ConcernSecondItemModel(Contacts.ConcernType.SEPARATE))
        mDataList.add(ConcernSecondItemModel(Contacts.ConcernType.LIVE))
    }

    override fun initView() {
        rv.initMultiTypeRecycleView(LinearLayoutManager(activity),mAdapter,false)
        rv.refreshController().setEnablePullToRefresh(true)
        rv.refreshController().setEnableLoadMore(false)
        rv.refreshController().setOnRefreshListener(object : RefreshController.OnRefreshListener{
            override fun onRefreshing(view: AppRecyclerView) {
                refreshData()
            }
        })
        // The adapter gets this same list instance, so the rows replaced later are the ones it
        // shows once setNewData is called again.
        mAdapter.setNewData(mDataList)
        mAdapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
               // Only the login button inside a row reacts; taps on other child views are ignored.
               if(view!!.id== R.id.btn_login)
                   FYDialogHelper.showLoginDialog(context,this@ConcernSecondFragment)
            }
        })
    }

    // Followed rooms are fetched only for a logged-in account, while hot rooms are always fetched.
    // Both event streams are bound to the fragment lifecycle, so they stop delivering when it
    // ends.
    override fun initData() {
        if(AccountManager.hasLoginAccount())
            mPresenterImpl.getAttentionList()
        mPresenterImpl.getHotLiveRoom()

        EventBus.getFlowable(LoginSuccessEvent::class.java)
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Consumer<LoginSuccessEvent>{
                override fun accept(t: LoginSuccessEvent?) {
                    refreshData()
                }
            })

        EventBus.getFlowable(ConcernChangeEvent::class.java)
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Consumer<ConcernChangeEvent>{
                override fun accept(t: ConcernChangeEvent?) {
                    refreshData()
                }
            })
    }

    private fun refreshData(){
        // Rebuilding the rows resets row 0 to match the current login state, so a logout brings
        // back the login prompt. The adapter is not told until a presenter callback calls
        // setNewData.
        mDataList.clear()
        if(!AccountManager.hasLoginAccount())
            mDataList.add(ConcernSecondItemModel(Contacts.ConcernType.LOGIN))
        else
            mDataList.add(ConcernSecondItemModel(Contacts.ConcernType.CONCERN_PERSON))
        mDataList.add(ConcernSecondItemModel(Contacts.ConcernType.SEPARATE))
        mDataList.add(ConcernSecondItemModel(Contacts.ConcernType.LIVE))
        if(AccountManager.hasLoginAccount())
            mPresenterImpl.getAttentionList()
        mPresenterImpl.getHotLiveRoom()
    }

    // Results that arrive after the fragment has lost its activity are dropped. With an empty list
    // and a logged-in account, row 0 becomes a followed-rooms row with null data. With an empty
    // list and no account, row 0 becomes the login prompt.
    override fun showAttentionData(list: List<ConcernRespBean.Room>) {
        if(activity!=null) {
            if (list.size > 0) {
                mDataList.set(
                    0,
                    ConcernSecondItemModel(Contacts.ConcernType.CONCERN_PERSON, list)
                )
            } else if (list.size == 0) {
                if (AccountManager.hasLoginAccount())
                    mDataList.set(0, ConcernSecondItemModel(Contacts.ConcernType.CONCERN_PERSON, null))
                else
                    mDataList.set(0, ConcernSecondItemModel(Contacts.ConcernType.LOGIN, list))
            }
            mAdapter.setNewData(mDataList)
            rv.refreshController().refreshComplete()
        }
    }

    // An empty list leaves row 2 as the data-less placeholder, yet the list is still re-submitted
    // and the refresh is ended.
    override fun showHotLiveRoomData(list: List<RoomItemModel>) {
        if(list.size>0){
            mDataList.set(2, ConcernSecondItemModel(Contacts.ConcernType.LIVE, list))
        }
        mAdapter.setNewData(mDataList)
        rv.refreshController().refreshComplete()
    }

    // Empty or null messages are not shown, but the refresh is always ended so the pull indicator
    // does not stay visible after a failure.
    override fun showErrMsg(msg: String?) {
        if(!msg.isNullOrEmpty())
            with(ExtendClass) { context?.toast(msg) }
        rv.refreshController().refreshComplete()
    }

    override fun showEmpty() {
    }

    override fun showData(data: Any?, type: Int) {

    }
}
