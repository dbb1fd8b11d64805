/*
 * Binds each system notice to a list row with its content and a relative receive time. The base
 * adapter calls convert once for each row shown. convert passes the time to getTimeStr, which
 * picks a label from the age of the notice.
 */
package com.business.ui.mine.adapter

import android.widget.TextView

import com.business.R
import com.chad.library.adapter.base.BaseViewHolder
import com.common.message.bean.SocketNoticeMsgBean
import com.tools.BaseApp
import com.tools.log.core.utils.TimeUtils

import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class MineMsgAdapter :
    AppBaseQuickAdapter<SocketNoticeMsgBean, BaseViewHolder>(R.layout.bus_item_sys_msg) {
    override fun convert(helper: BaseViewHolder, item: SocketNoticeMsgBean?) {
        helper.getView<TextView>(R.id.tv_msg).text = item?.content ?: ""
        helper.getView<TextView>(R.id.tv_time).text = getTimeStr(item?.receiveTime ?: 0L)
    }

    /**
     * Ages below one hour give the just-now string, and so do negative ages from future times.
     * Ages strictly between one and two hours give the one-hour-ago string. Every other age,
     * including exactly 3,600,000 ms, gives a year/month/day date. For example, 90 minutes is
     * 5,400,000 ms, which gives one hour ago, while 3 hours gives the date. A null receiveTime
     * becomes 0, so the age is large and time 0 is formatted as a date.
     */
    private fun getTimeStr(time: Long): String {
        val dTime = System.currentTimeMillis() - time
        return if (dTime > 1000 * 60 * 60 && dTime < 1000 * 60 * 60 * 2) {
            BaseApp.application.getString(R.string.one_hour_ago)
        } else if (dTime < 1000 * 60 * 60) {
            BaseApp.application.getString(R.string.just_now)
        } else {
            TimeUtils.format(time, "yyyy/MM/dd")
        }
    }

    private fun timeToShortString(timeValue: Long): String {
        val delTime = System.currentTimeMillis() - timeValue
        if (delTime < 60 * 1000) {
            return "一分钟前"
        } else if (delTime < 60 * 60 * 1000) {
            return String.format(
                "%s分钟前",
                (delTime // 分钟
                        / 60 * 1000).toString()
            )
        } else if (delTime < 24 * 60 * 60 * 1000) {
            return String.format( // 小时
                "%s小时前",
                (delTime
                        / 60 * 60 * 1000).toString()
            )
        } else if (delTime < 24 * 60 * 60 * 7 * 1000) {
            return String.format( // 天
                "%s天前",
                (delTime
                        / 24 * 60 * 60 * 1000).toString()
            )
        } else if (delTime < 24 * 60 * 60 * 30 * 1000) {
            return String.format(
                "%s周前",
                (delTime
                        / 7 * 24 * 60 * 60 * 1000).toString()
            )
        } else if (delTime < 365 * 24 * 60 * 60 * 1000) {
            return String.format(
                "%s月前",
                (delTime
                        / 30 * 24 * 60 * 60 * 1000).toString()
            )
        } else {
            return String.format(
                "%s年前",
                (delTime
                        / 365 * 24 * 60 * 60 * 1000).toString()
            )
        }
    }
}
