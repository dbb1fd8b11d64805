/*
 * Binds MatchBean items into item_match rows. Each row shows the date and time formatted from
 * matchTime, the category, host and guest icons and names, and a reservation toggle. A divider is
 * shown on every row except the last. The reserve icon is registered as a child click target, so
 * taps reach the adapter's item-child click listener.
 */
package com.bridalio.ui.room.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bridalio.R
import com.bridalio.ui.room.model.MatchBean

import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

import java.text.SimpleDateFormat
import java.util.Date

class MatchAdapter : AppBaseQuickAdapter<MatchBean, BaseViewHolder>(
    R.layout.item_match
) {
    override fun convert(helper: BaseViewHolder, item: MatchBean) {
        // Both calls format the same matchTime, once as month and day, for example "03月15日", and
        // once as 24-hour time, for example "19:30".
        helper.setText(R.id.tv_date, coverTime(item.matchTime, "MM月dd日"))
        helper.setText(R.id.tv_time, coverTime(item.matchTime, "HH:mm"))
        helper.setText(R.id.tv_category_name, item.subCateName)
        helper.getView<SimpleDraweeView>(R.id.iv_icon_1).setImageURI(item.hostIcon)
        helper.getView<SimpleDraweeView>(R.id.iv_icon_2).setImageURI(item.guestIcon)
        helper.setText(R.id.tv_name_1, item.hostName)
        helper.setText(R.id.tv_name_2, item.guestName)
        // The position comes from indexOf, a linear scan that returns the first element equal to
        // item. The divider is visible unless that position is the last index.
        helper.setGone(R.id.view_interval,mData.indexOf(item)!=mData.size-1)

        val ivReserve = helper.getView<ImageView>(R.id.iv_reserve)
        // A null status hides the icon. A status of 1 shows reserve_on, and any other non-null
        // value shows reserve_off.
        if (item.reservationStatus != null) {
            ivReserve.visibility = View.VISIBLE
            ivReserve.setImageResource(if (item.reservationStatus == 1) R.mipmap.reserve_on else R.mipmap.reserve_off)
        } else {
            ivReserve.visibility = View.GONE
        }
        helper.addOnClickListener(R.id.iv_reserve)
    }
    /**
     * time is read as milliseconds since the epoch. A new SimpleDateFormat using the default
     * locale and time zone is created on each call.
     */
    private fun coverTime(time: Long, pattern: String): String {
        val date = Date(time)
        val format = SimpleDateFormat(pattern)
        return format.format(date)
    }
}
