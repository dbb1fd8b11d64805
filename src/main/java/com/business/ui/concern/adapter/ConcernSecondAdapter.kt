/*
 * Outer multi-type list of the concern screen, where each ConcernSecondItemModel's itemType picks
 * one of four layouts. Person and live rows hold a nested AppRecyclerView. Its inner adapter is
 * built on first bind, cached in the view's tag, and refilled from item.data on every bind. Taps
 * inside the nested lists go to the two listeners passed in, while the login button reports
 * through the outer adapter's child click callback.
 */
package com.business.ui.concern.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.business.R
import com.business.http.resp.ConcernRespBean
import com.business.ui.concern.model.ConcernSecondItemModel
import com.business.ui.live.adapter.RecommendLiveAdapter
import com.business.ui.live.model.RoomItemModel
import com.beldavik.Contacts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ui.widget.recyclerview.AppRecyclerView
import framework.telegram.ui.doubleclick.recycler.AppBaseMultiItemQuickAdapter

class ConcernSecondAdapter(private val personItemListener: BaseQuickAdapter.OnItemClickListener,private val liveItemListener:BaseQuickAdapter.OnItemClickListener) : AppBaseMultiItemQuickAdapter<ConcernSecondItemModel, BaseViewHolder>(null) {

    init {
        addItemType(Contacts.ConcernType.CONCERN_PERSON, R.layout.item_concern_second_concern_person)
        addItemType(Contacts.ConcernType.SEPARATE, R.layout.item_concern_second_separate)
        addItemType(Contacts.ConcernType.LIVE, R.layout.item_concern_second_live)
        addItemType(Contacts.ConcernType.LOGIN, R.layout.item_concern_second_login)
    }

    override fun convert(helper: BaseViewHolder, item: ConcernSecondItemModel?) {
        val itemType: Int? = item?.itemType
        when (itemType) {
            Contacts.ConcernType.CONCERN_PERSON -> {
                val rv: AppRecyclerView = helper.getView(R.id.rv)
                // The tag keyed by R.id.rv caches the inner adapter, so a recycled row view is set
                // up only once and later binds only swap its data.
                if (rv.getTag(R.id.rv) == null) {
                    val adapter = ConcernPersonAdapter()
                    adapter.setOnItemClickListener(personItemListener)
                    rv.initSingleTypeRecycleView(LinearLayoutManager(mContext),adapter,false)
                    rv.refreshController().setEnablePullToRefresh(false)
                    rv.refreshController().setEnableLoadMore(false)
                    rv.emptyController().setEmpty("你还没关注的主播")
                    rv.setTag(R.id.rv,adapter)
                }
                // item cannot be null here, since a null item gives a null itemType that matches
                // no branch; null data clears the inner list.
                if (item!!.data == null) {
                    rv.itemController().setNewData(ArrayList())
                } else {
                    // data must be an ArrayList of Room for this cast, otherwise it throws
                    // ClassCastException.
                    val list =  item.data as ArrayList<ConcernRespBean.Room>
                    rv.itemController().setNewData(list)
                }
            }
            Contacts.ConcernType.LIVE -> {
                val rv: AppRecyclerView = helper.getView(R.id.rv)
                if (rv.getTag(R.id.rv) == null){
                    val adapter = RecommendLiveAdapter()
                    adapter.setOnItemClickListener(liveItemListener)
                    rv.initSingleTypeRecycleView(GridLayoutManager(mContext, 2), adapter, false)
                    rv.refreshController().setEnablePullToRefresh(false)
                    rv.refreshController().setEnableLoadMore(false)
                    rv.setTag(R.id.rv,adapter)
                }
                if (item!!.data == null) {
                    rv.emptyController().setEmpty()
                } else {
                    val listData = item.data as ArrayList<RoomItemModel>
                    // An empty list takes the same empty-state path as null data instead of being
                    // set as items.
                    if (listData.size > 0){
                        rv.itemController().setNewData(listData)
                    }else{
                        rv.emptyController().setEmpty()
                    }
                }
            }
            Contacts.ConcernType.LOGIN -> {
                // Only registers btn_login as a child view; the SEPARATE type has no branch, so
                // its layout is shown without any binding.
                helper.addOnClickListener(R.id.btn_login)
            }
        }
    }
}
