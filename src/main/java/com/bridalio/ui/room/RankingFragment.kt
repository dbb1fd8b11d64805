/*
 * Shows a room's ranking list, loaded through a presenter that reports back via the view callbacks
 * below. initData reads the room number from the hosting RoomActivity and asks the presenter for
 * the list. showData fills the adapter, and every callback ends the refresh indicator.
 * Pull-to-refresh reruns initData, and load-more is turned off.
 */
package com.bridalio.ui.room

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.bridalio.R
import com.bridalio.ui.room.adapter.RankingAdapter
import com.bridalio.ui.room.model.RankingBean
import com.bridalio.ui.room.presenter.RankingContract
import com.bridalio.ui.room.presenter.RankingPresenterImpl
import com.tools.BaseFragment
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.recyclerview.RefreshController

@Route(path = "/livestream/fragment/ranking")
class RankingFragment(
    override var isLazyLoad:Boolean = true
    ,override var mLayoutId:Int =  R.layout.ls_fragment_ranking
    ,override val fragmentName:String = "liveStream - RankingFragment"
    ):BaseFragment(),RankingContract.View{
    /**
     * Lazy, so requireContext() runs only on first use, after the fragment is attached.
     */
    private val mPresenterImpl: RankingPresenterImpl by lazy {
        RankingPresenterImpl(this,requireContext(),lifecycle())
    }

    private val mAdapter: RankingAdapter by lazy {
        RankingAdapter()
    }


    override fun initData() {
        // The cast requires the host activity to be RoomActivity, or it throws ClassCastException.
        val roonNum = (activity as RoomActivity).getRoomNum()
        mPresenterImpl.getRankingList(roonNum)
    }

    override fun initView() {
        requireView().findViewById<AppRecyclerView>(R.id.recyclerview).initSingleTypeRecycleView(LinearLayoutManager(context),mAdapter,false)
        requireView().findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().setEnablePullToRefresh(true)
        requireView().findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().setEnableLoadMore(false)

        // Pull-to-refresh reloads the ranking list
        requireView().findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().setOnRefreshListener(object : RefreshController.OnRefreshListener{
            override fun onRefreshing(view: AppRecyclerView?) {
                // Refreshing reuses initData, so the same room number is requested again.
                initData()
            }

        })

    }

    override fun showData(data: Any?, type: Int) {
        // Replaces the whole list rather than appending, matching load-more being disabled.
        mAdapter.setNewData(data as ArrayList<RankingBean>)
        requireView().findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().refreshComplete()
    }

    /**
     * The adapter keeps whatever rows it already had; only the refresh indicator stops.
     */
    override fun showEmpty() {
        requireView().findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().refreshComplete()
    }

    /**
     * The message is not shown; only the refresh indicator stops.
     */
    override fun showErrMsg(msg: String?) {
        requireView().findViewById<AppRecyclerView>(R.id.recyclerview).refreshController().refreshComplete()
    }
}
