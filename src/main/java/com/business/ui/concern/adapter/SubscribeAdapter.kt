/*
 * Lists schedule entries as date headers, match cards and a login prompt, chosen by each
 * ScheduleBean's itemType. Match cards compare matchTime with the current clock to show a live
 * badge or a reservation icon. They also fill a horizontal row of anchor icons through the nested
 * AnchorAdapter. Taps on anchor icons go to the listener passed in, while reserve, card and login
 * taps are reported through the adapter's child click callback.
 */
package com.business.ui.concern.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.business.R
import com.business.ui.schedule.model.ScheduleBean
import com.beldavik.Contacts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import framework.telegram.ui.doubleclick.recycler.AppBaseMultiItemQuickAdapter
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter
import java.text.SimpleDateFormat
import java.util.Date

class SubscribeAdapter(private val liveItemListener: BaseQuickAdapter.OnItemClickListener) :
    AppBaseMultiItemQuickAdapter<ScheduleBean, BaseViewHolder>(null) {

    /**
     * Inner adapter that only loads each anchor's icon URL into its image view; a fresh instance
     * is created for every bound match card.
     */
    inner class AnchorAdapter() :
        AppBaseQuickAdapter<ScheduleBean.Anchor, BaseViewHolder>(R.layout.item_schedule_content_body_anchor) {
        override fun convert(helper: BaseViewHolder, item: ScheduleBean.Anchor) {
            helper.getView<SimpleDraweeView>(R.id.iv_anchor_icon)
                .setImageURI(item.icon)
        }
    }

    init {
        addItemType(Contacts.ScheduleType.TIME, R.layout.item_schedule_content_time)
        addItemType(Contacts.ScheduleType.SCHEDULE, R.layout.item_schedule_content_body)
        addItemType(Contacts.ScheduleType.LOGIN, R.layout.item_subscribe_login)
    }

    override fun convert(helper: BaseViewHolder, item: ScheduleBean) {
        when (item.itemType) {
            Contacts.ScheduleType.TIME -> {
                // The header shows the localized today string when matchTime falls today,
                // otherwise the date as yyyy-MM-dd.
                helper.setText(
                    R.id.tv_date,
                    if (TimeUtils.isToday(item.matchTime)) mContext.getString(R.string.today)
                    else coverTime(item.matchTime, "yyyy-MM-dd")
                )
            }
            Contacts.ScheduleType.SCHEDULE -> {
                val livestreaming = helper.getView<LinearLayout>(R.id.layout_livestreaming)
                val ivReserve = helper.getView<ImageView>(R.id.iv_reserve)
                val currentTime = System.currentTimeMillis()
                if (currentTime > item.matchTime) {
                    // 120 * 60 * 1000 is 7,200,000 ms, two hours: a match that began 30 minutes
                    // ago (1,800,000 ms) shows the live badge, while one that began three hours
                    // ago shows neither view.
                    if (currentTime - (item.matchTime) < 120 * 60 * 1000) {
                        livestreaming.visibility = View.VISIBLE
                        ivReserve.visibility = View.GONE
                    } else {
                        livestreaming.visibility = View.GONE
                        ivReserve.visibility = View.GONE
                    }
                } else {
                    livestreaming.visibility = View.GONE
                    // Only matches whose matchTime is not yet past reach here; a null
                    // reservationStatus hides the icon, 1 shows reserve_on and any other value
                    // shows reserve_off.
                    val reservationStatus = item.reservationStatus
                    if (reservationStatus != null) {
                        ivReserve.visibility = View.VISIBLE
                        ivReserve.setImageResource(if (reservationStatus == 1) R.mipmap.reserve_on else R.mipmap.reserve_off)
                    } else {
                        ivReserve.visibility = View.GONE
                    }
                }

                helper.setText(
                    R.id.tv_date_and_type,
                    coverTime(item.matchTime, "HH:mm") + " " + item.categoryName
                )
                val recyclerAnchor = helper.getView<RecyclerView>(R.id.recyclerview_anchor)
                val anchorAdapter = AnchorAdapter()
                anchorAdapter.setOnItemClickListener(liveItemListener)
                val layoutManager = LinearLayoutManager(mContext)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                recyclerAnchor.layoutManager = layoutManager
                recyclerAnchor.adapter = anchorAdapter

                val anchorNumber: Int
                // With more than three anchors, only four icons are listed: the first three, plus
                // the fourth, whose icon is overwritten with the string "1". That change is made
                // on the shared object, so it persists in item.anchors. For 5 anchors, 4 icons are
                // shown and tv_anchor_num reads 5.
                if (item.anchors.size > 3) {
                    val list = item.anchors.subList(0, 3)
                    val listAll = ArrayList<ScheduleBean.Anchor>()
                    listAll.addAll(list)
                    val anchor = item.anchors[3]
                    anchor.icon = "1"
                    listAll.add(anchor)
                    anchorNumber = item.anchors.size
                    anchorAdapter.setNewData(listAll)
                } else {
                    anchorNumber = item.anchors.size
                    anchorAdapter.setNewData(item.anchors)
                }
                helper.setText(R.id.tv_anchor_num, anchorNumber.toString())
                helper.getView<SimpleDraweeView>(R.id.iv_icon_1).setImageURI(item.hostIcon)
                helper.getView<SimpleDraweeView>(R.id.iv_icon_2).setImageURI(item.guestIcon)
                helper.setText(R.id.tv_name_1, item.hostName)
                helper.setText(R.id.tv_name_2, item.guestName)
                // These child ids fire the outer adapter's child click callback, so the screen can
                // tell apart a tap on the anchor row, the reserve icon or the card.
                helper.addOnClickListener(R.id.recyclerview_anchor)
                helper.addOnClickListener(R.id.iv_reserve)
                helper.addOnClickListener(R.id.layout_root)
            }
            Contacts.ScheduleType.LOGIN -> {
                helper.addOnClickListener(R.id.btn_login)
            }
        }
    }


    /**
     * Formats a millisecond epoch time with a new SimpleDateFormat in the default locale and time
     * zone; for example, "HH:mm" gives "09:30".
     */
    private fun coverTime(time: Long, format: String): String {
        val date = Date(time)
        val sdf = SimpleDateFormat(format)
        return sdf.format(date)
    }


}
