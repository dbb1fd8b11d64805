/*
 * Renders the recommendation feed as a multi-type list, where each LiveItemModel's itemType picks
 * one of six row layouts registered in init. convert fills each row from the item's lists: ads
 * feed an image banner, matches feed a horizontal strip, messages feed a scrolling text banner and
 * rooms feed a two-column grid. Banner and live-grid rows store their inner adapter as a view tag,
 * so a recycled row builds it once and later binds only pass new data. Clicks are not handled here
 * but are handed to the four listeners given to the constructor.
 */
package com.business.ui.live.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.bgabanner.BGABanner

import com.business.R
import com.business.ui.live.model.AdsvertingItemModel
import com.business.ui.live.model.LiveItemModel
import com.beldavik.Contacts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.event.JumpToScheduleEvent
import com.facebook.drawee.view.SimpleDraweeView
import com.superluo.textbannerlibrary.ITextBannerItemClickListener
import com.tools.event.EventBus
import com.ui.AppTextBannerView
import com.ui.widget.banner.BannerItemListener
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.recyclerview.smartrefresh_horizontal.SmartRefreshHorizontal

import framework.telegram.ui.doubleclick.recycler.AppBaseMultiItemQuickAdapter

class RecommendAdapter(private val bannerItemListener: BannerItemListener, private val scheduleItemListener: BaseQuickAdapter.OnItemClickListener, private val liveItemListener: BaseQuickAdapter.OnItemClickListener, private val textBannerListen: ITextBannerItemClickListener) : AppBaseMultiItemQuickAdapter<LiveItemModel, BaseViewHolder>(null) {

    /**
     * Each itemType must have a layout registered here before data is set; EMPTY and TITLE rows
     * show only their layouts, and convert leaves them untouched.
     */
    init {
        addItemType(Contacts.LiveType.BANNER, R.layout.item_recommend_banner)
        addItemType(Contacts.LiveType.COMPETITION, R.layout.item_recommend_competition)
        addItemType(Contacts.LiveType.MESSAGE, R.layout.item_recommend_message)
        addItemType(Contacts.LiveType.TITLE, R.layout.item_recommend_title)
        addItemType(Contacts.LiveType.LIVE, R.layout.item_recommend_live)
        addItemType(Contacts.LiveType.EMPTY, R.layout.item_empty)
    }

    override fun convert(helper: BaseViewHolder, item: LiveItemModel) {
        when (item.itemType) {
            Contacts.LiveType.EMPTY -> {
            }
            Contacts.LiveType.BANNER -> {
                val banner = helper.getView<BGABanner>(R.id.banner)
                // The tag keyed by R.id.banner marks that this view already has a BannerAdapter,
                // so rebinding a recycled row keeps the existing one instead of replacing it.
                if (banner.getTag(R.id.banner) == null) {
                    val adapter = BannerAdapter()
                    banner.setAdapter(adapter)
                    banner.setTag(R.id.banner, adapter)
                }
                banner.setPageChangeDuration(2000)
                // Auto play runs only with two or more ads, so a single ad stays still.
                banner.setAutoPlayAble(item.adsList.size > 1)
                banner.setData(R.layout.bus_item_banner_image, item.adsList, null)
                // The delegate is replaced on every bind; the clicked model is dropped and only
                // the page position reaches bannerItemListener.
                banner.setDelegate(object : BGABanner.Delegate<View, Any?> {
                    override fun onBannerItemClick(banner: BGABanner?, bannerItemView: View?, model: Any?, position: Int) {
                        this@RecommendAdapter.bannerItemListener.onClick(position)
                    }
                })
            }
            Contacts.LiveType.COMPETITION -> {
                val refresh = helper.getView<SmartRefreshHorizontal>(R.id.refresh_layout)
                // Refresh is off and load-more is manual, so only dragging past the end of the
                // strip fires the listener below.
                refresh.setEnableRefresh(false)
                refresh.setEnableLoadMore(true)
                refresh.setEnableAutoLoadMore(false)//不自动加载
                refresh.setDisableContentWhenRefresh(true)//刷新的时候禁止列表的操作
                // No data is loaded here; the drag publishes JumpToScheduleEvent and ends
                // load-more at once so the footer springs back.
                refresh.setOnLoadMoreListener {
                    EventBus.publishEvent(JumpToScheduleEvent())
                    refresh.finishLoadMore()
                }
                val rv = helper.getView<RecyclerView>(R.id.rv)
                // Unlike the banner and live rows, this row builds a new adapter and a new
                // horizontal layout manager on every bind.
                val adapter = RecommendCompetitionAdapter()
                adapter.setOnItemClickListener(scheduleItemListener)
                val manager = LinearLayoutManager(mContext)
                manager.orientation = LinearLayoutManager.HORIZONTAL
                rv.layoutManager = manager
                rv.adapter = adapter
                // At most eight matches are shown. For example, 12 matches give the first 8
                // through subList, which is a view of matchList, while 5 matches give all 5.
                val competitionList = if (item.matchList.size > 8) {
                    item.matchList.subList(0, 8)
                } else {
                    item.matchList
                }
                adapter.setNewData(competitionList)
            }
            Contacts.LiveType.MESSAGE -> {
                // Only each message's content string is passed to the text banner.
                val datas = arrayListOf<String>()
                item.msgList.forEach {
                    datas.add(it.content)
                }
                val tvBanner = helper.getView<AppTextBannerView>(R.id.tv_banner)
                tvBanner.setDatas(datas)
                // Set to true for zero or one message; two or more messages give false.
                tvBanner.mInterrupt = datas.size < 2
                tvBanner.setItemOnClickListener(textBannerListen)
                // Close-icon clicks go to this adapter's child click listener, not to
                // textBannerListen.
                helper.addOnClickListener(R.id.iv_close)
            }
            Contacts.LiveType.TITLE -> {
            }
            Contacts.LiveType.LIVE -> {
                val rv = helper.getView<AppRecyclerView>(R.id.rv)
                // The first bind sets up a two-column grid with pull-to-refresh and load-more off
                // and stores the adapter as a tag; later binds only swap in roomList.
                if (rv.getTag(R.id.rv) == null) {
                    val adapter = RecommendLiveAdapter()
                    rv.initSingleTypeRecycleView(GridLayoutManager(mContext, 2), adapter, false)
                    rv.refreshController().setEnablePullToRefresh(false)
                    rv.refreshController().setEnableLoadMore(false)
                    adapter.setOnItemClickListener(liveItemListener)
                    rv.setTag(R.id.rv, adapter)
                }
                rv.itemController().setNewData(item.roomList)
            }
        }
    }

    /**
     * Fills each banner page from one ad; a null model leaves both the image URI and the title
     * null.
     */
    inner class BannerAdapter : BGABanner.Adapter<FrameLayout, AdsvertingItemModel> {
        override fun fillBannerItem(banner: BGABanner?, itemView: FrameLayout, model: AdsvertingItemModel?, position: Int) {
            itemView.findViewById<SimpleDraweeView>(R.id.sdv).setImageURI(model?.imageUrl)
            val tv = itemView.findViewById<TextView>(R.id.tv_title)
            tv.text = model?.content
        }
    }
}
