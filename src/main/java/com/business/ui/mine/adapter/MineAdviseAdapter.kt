/*
 * Binds each feedback entry to a list row: its content, its update time as a year-month-day date,
 * and a status label whose text and colour depend on the status value; convert runs once for each
 * row shown, and it calls getTimeStr for the date.
 */
package com.business.ui.mine.adapter

import android.widget.TextView

import com.business.R
import com.business.http.resp.AdviseRespBean
import com.chad.library.adapter.base.BaseViewHolder
import com.tools.log.core.utils.TimeUtils

import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class MineAdviseAdapter :
    AppBaseQuickAdapter<AdviseRespBean.Advise, BaseViewHolder>(R.layout.bus_item_advise) {
    override fun convert(helper: BaseViewHolder, item: AdviseRespBean.Advise?) {
        helper.getView<TextView>(R.id.tv_msg_type).text = item?.content ?: ""
        helper.getView<TextView>(R.id.tv_time).text =
            getTimeStr(item?.updateTime ?: 0L)
        // Any status other than 1, including a null item, gets the unprocessed label in the
        // highlight colour.
        if (item?.status == 1) {

            helper.getView<TextView>(R.id.tv_status).text="已处理"
            helper.setTextColor(
                R.id.tv_status,
                helper.itemView.context.resources.getColor(R.color.c8f8f8f)
            )
        } else {
            helper.getView<TextView>(R.id.tv_status).text="未处理"
            helper.setTextColor(
                R.id.tv_status,
                helper.itemView.context.resources.getColor(R.color.ffb600)
            )
        }
    }


    private fun getTimeStr(time: Long): String {
        return TimeUtils.format(time, "yyyy-MM-dd")
    }
}
