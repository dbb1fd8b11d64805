/*
 * Binds a mixed list of ScheduleBean rows to four layouts chosen by itemType: date headers, an
 * auto-playing ad banner, match rows, and a filler shown when the list is empty. Each match row
 * holds a horizontal list of anchors drawn by the inner AnchorAdapter. That adapter marks an
 * anchor live when its room number appears in the list given to setAllLiveRoom. The list is shared
 * by every anchor row and starts null, so no anchor shows the live label until it is set. Banner
 * clicks go out through bannerItemListener and anchor icon clicks through personItemListener,
 * while the reserve icon and the match info area are registered as child clicks on this adapter
 * itself.
 */
package com.business.ui.schedule.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.bgabanner.BGABanner

import com.business.R
import com.business.ui.live.model.RoomItemModel
import com.business.ui.schedule.model.ScheduleBean
import com.beldavik.Contacts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.tools.tools.TimeUtils
import com.ui.widget.banner.BannerItemListener
import com.ui.widget.face.utils.ScreenUtils

import framework.telegram.ui.doubleclick.recycler.AppBaseMultiItemQuickAdapter
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

import java.text.SimpleDateFormat
import java.util.Date

class ScheduleCategoryAdapter(
        private val bannerItemListener: BannerItemListener,
        private val personItemListener: BaseQuickAdapter.OnItemChildClickListener
) : AppBaseMultiItemQuickAdapter<ScheduleBean, BaseViewHolder>(null) {
    /**
     * Each itemType must be registered here with its layout before rows of that type can be bound;
     * a row whose type is not listed has no layout to inflate.
     */
    init {
        addItemType(Contacts.ScheduleType.BANNER, R.layout.item_schedule_content_head)
        addItemType(Contacts.ScheduleType.SCHEDULE, R.layout.item_schedule_content_body_new)
        addItemType(Contacts.ScheduleType.TIME, R.layout.item_schedule_content_time)
        addItemType(Contacts.ScheduleType.EMPTY, R.layout.layout_banner_fragment_empty)
    }

    /**
     * Shared by every nested AnchorAdapter through the inner-class reference; while null, every
     * anchor is drawn as not live.
     */
    private var allLiveRoom: List<RoomItemModel>? = null

    /**
     * Rebinds every row rather than just the anchors, because each match row rebuilds its nested
     * anchor list during convert, and that rebuild is what re-reads this list.
     */
    fun setAllLiveRoom(data: List<RoomItemModel>) {
        this.allLiveRoom = data
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ScheduleBean) {
        when (item.itemType) {
            Contacts.ScheduleType.TIME -> {
                // Only the row equal to the list's second entry hides view_interval; the others
                // show it, recycled rows included.
                helper.setGone(R.id.view_interval, getItem(1) != item)
                // Today shows only the today string; yesterday and tomorrow append their label
                // after the month-day text; any other date shows the month-day text alone.
                if (TimeUtils.isToday(item.matchTime)) {
                    helper.setText(R.id.tv_date, mContext.getString(R.string.today))
                } else if (TimeUtils.isYestoday(item.matchTime)) {
                    helper.setText(R.id.tv_date, "${coverTime(item.matchTime, "MM月dd日")} ${mContext.getString(R.string.yestoday)}")
                } else if (TimeUtils.isTomorrow(item.matchTime)) {
                    helper.setText(R.id.tv_date, "${coverTime(item.matchTime, "MM月dd日")} ${mContext.getString(R.string.tomorrow)}")
                } else {
                    helper.setText(R.id.tv_date, coverTime(item.matchTime, "MM月dd日"))
                }

            }
            Contacts.ScheduleType.BANNER -> {
                val banner = helper.getView<BGABanner>(R.id.banner)
                // The banner adapter is created once per banner view and kept in the view's tag
                // under R.id.banner, so a recycled banner row reuses it instead of making a new
                // one.
                if (banner.getTag(R.id.banner) == null) {
                    val adapter = BannerAdapter()
                    banner.setAdapter(adapter)
                    banner.setTag(R.id.banner, adapter)
                }
                banner.setPageChangeDuration(2000)
                banner.setAutoPlayAble(true)
                // The page layout is inflated once per entry in item.ads, and each entry is passed
                // to BannerAdapter.fillBannerItem.
                banner.setData(
                        R.layout.bus_item_banner_image,
                        item.ads,
                        null
                )
                // A new delegate replaces the old one on every bind, and only the page position is
                // passed on; the clicked model is dropped.
                banner.setDelegate(object : BGABanner.Delegate<View, Any?> {
                    override fun onBannerItemClick(
                            banner: BGABanner?,
                            itemView: View?,
                            model: Any?,
                            position: Int
                    ) {
                        bannerItemListener.onClick(position)
                    }
                })
            }
            Contacts.ScheduleType.SCHEDULE -> {
                val ivReserve = helper.getView<ImageView>(R.id.iv_reserve)
                // A reservationStatus of 1 shows reserve_on, any other non-null value shows
                // reserve_off, and null hides the icon.
                if (item.reservationStatus != null) {
                    ivReserve.visibility = View.VISIBLE
                    ivReserve.setImageResource(if (item.reservationStatus == 1) R.mipmap.reserve_on else R.mipmap.reserve_off)
                } else {
                    ivReserve.visibility = View.GONE
                }

                // Once matchTime has passed the reserve icon is hidden; before that it keeps the
                // visibility set above.
                if (System.currentTimeMillis() > item.matchTime) {
                    helper.getView<LinearLayout>(R.id.layout_livestreaming)
                            .visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.text_no_livestreaming)
                            .visibility = View.GONE
                    ivReserve.visibility = View.GONE
                } else {
                    helper.getView<LinearLayout>(R.id.layout_livestreaming)
                            .visibility = View.GONE
                    helper.getView<TextView>(R.id.text_no_livestreaming)
                            .visibility = View.VISIBLE
                    ivReserve.visibility = if (item.reservationStatus != null) View.VISIBLE else View.GONE
                }

                // The text is the start time as HH:mm followed by subCateName, or by categoryName
                // when subCateName is null or empty; for example "20:30" plus the sub-category
                // name.
                helper.setText(
                        R.id.tv_date_and_type,
                        "${coverTime(item.matchTime, "HH:mm")} ${if (TextUtils.isEmpty(
                                        item.subCateName
                                )
                        ) item.categoryName else item.subCateName}"
                )
                // A fresh adapter and layout manager are made on every bind, so rebinding this
                // row, for example after setAllLiveRoom, rebuilds the anchor list and recomputes
                // each anchor's live state.
                val rv = helper.getView<RecyclerView>(R.id.recyclerview_anchor)
                val anchorAdapter = AnchorAdapter()
                anchorAdapter.setOnItemChildClickListener(personItemListener)
                val layoutManager = LinearLayoutManager(mContext)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                rv.layoutManager = layoutManager
                rv.adapter = anchorAdapter
                anchorAdapter.setNewData(item.anchors)

                // The more mark appears at six or more anchors; with five or fewer it is hidden,
                // and both branches are set so a recycled row does not keep an old state.
                if (item.anchors.size >= 6) {
                    helper.getView<ImageView>(R.id.icon_more_bg_mark).visibility = View.VISIBLE
                } else {
                    helper.getView<ImageView>(R.id.icon_more_bg_mark).visibility = View.GONE
                }

                helper.getView<SimpleDraweeView>(R.id.iv_icon_1).setImageURI(item.hostIcon)
                helper.getView<SimpleDraweeView>(R.id.iv_icon_2).setImageURI(item.guestIcon)
                helper.setText(R.id.tv_name_1, item.hostName)
                helper.setText(R.id.tv_name_2, item.guestName)

                // These clicks reach the listener set on this outer adapter, not
                // personItemListener, which only receives clicks from anchor icons.
                helper.addOnClickListener(R.id.iv_reserve)
                helper.addOnClickListener(R.id.layout_schedule_info)

            }
            Contacts.ScheduleType.EMPTY -> {
                //设置高度
                val layout = helper.getView<LinearLayout>(R.id.ll)
                val param = layout.layoutParams
                // Sizes the filler to the list's current height minus 120dp; for example, a 1800px
                // list at density 3 gives 1800 - 360 = 1440px.
                param.height = recyclerView.height - ScreenUtils.dp2px(mContext, 120)
                layout.layoutParams = param
            }
        }
    }

    /**
     * An inner class, so each instance reads the outer adapter's allLiveRoom at bind time.
     */
    inner class AnchorAdapter :
            AppBaseQuickAdapter<ScheduleBean.Anchor, BaseViewHolder>(R.layout.item_schedule_content_body_anchor_new) {
        override fun convert(helper: BaseViewHolder, item: ScheduleBean.Anchor) {
            helper.getView<SimpleDraweeView>(R.id.iv_anchor_icon).setImageURI(item.icon)
            helper.setText(R.id.tv_anchor_name, item.nickName)
            helper.addOnClickListener(R.id.iv_anchor_icon)

            // Checks every live room, with no early exit, against the anchor's roomNum; one match
            // is enough to show the label.
            var isLive = false
            allLiveRoom?.let { liveRoom ->
                liveRoom.forEach { room ->
                    if (room.roomNum == item.anchor?.roomNum) {
                        isLive = true
                    }
                }
            }
            val textLive = helper.getView<TextView>(R.id.text_live)
            if (isLive) {
                textLive.visibility = View.VISIBLE
            } else {
                textLive.visibility = View.GONE
            }

        }
    }

    /**
     * Fills each banner page with the ad's imageUrl and content; a null model passes null to both
     * the image view and the title.
     */
    inner class BannerAdapter : BGABanner.Adapter<FrameLayout, ScheduleBean.Ad?> {
        override fun fillBannerItem(
                banner: BGABanner?,
                itemView: FrameLayout,
                model: ScheduleBean.Ad?,
                position: Int
        ) {
            itemView.findViewById<SimpleDraweeView>(R.id.sdv).setImageURI(model?.imageUrl)
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = model?.content
        }
    }

    /**
     * Makes a new SimpleDateFormat on each call, using the default locale and time zone, to format
     * epoch milliseconds with the given pattern.
     */
    private fun coverTime(time: Long, format: String): String {
        val date = Date(time)
        val sdf = SimpleDateFormat(format)
        return sdf.format(date)
    }
}
