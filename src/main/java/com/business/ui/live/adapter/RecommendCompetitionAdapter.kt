/*
 * Binds one match card for the recommend strip: both team names, the competition name and three
 * icons, plus a kick-off label built from matchTime.
 */
package com.business.ui.live.adapter

import com.business.R
import com.business.ui.live.model.MatchItemModel
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.tools.tools.TimeUtils

import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

import java.text.SimpleDateFormat
import java.util.Date

class RecommendCompetitionAdapter : AppBaseQuickAdapter<MatchItemModel, BaseViewHolder>(R.layout.bus_item_recommend_competition) {

    override fun convert(helper: BaseViewHolder, item: MatchItemModel) {
        helper.setText(R.id.tv_master_team_name, item.hostName)
        helper.setText(R.id.tv_second_team_name, item.guestName)
        helper.setText(R.id.tv_competition, item.subCateName)

        helper.getView<SimpleDraweeView>(R.id.iv_competition).setImageURI(item.categoryIcon)
        helper.getView<SimpleDraweeView>(R.id.iv_master_team).setImageURI(item.hostIcon)
        helper.getView<SimpleDraweeView>(R.id.iv_second_team).setImageURI(item.guestIcon)
        // Today, tomorrow and yesterday get a localized word plus HH:mm, so a match today at 19:30
        // reads as that word followed by 19:30; any other day uses MM-dd HH:mm.
        helper.setText(R.id.tv_date, when {
            TimeUtils.isToday(item.matchTime) -> "${mContext.getString(R.string.today)} ${coverTime(item.matchTime, "HH:mm")}"
            TimeUtils.isTomorrow(item.matchTime) -> "${mContext.getString(R.string.tomorrow)} ${coverTime(item.matchTime, "HH:mm")}"
            TimeUtils.isYestoday(item.matchTime) -> "${mContext.getString(R.string.yestoday)} ${coverTime(item.matchTime, "HH:mm")}"
            else -> coverTime(item.matchTime, "MM-dd HH:mm")
        })
    }

    /**
     * time is read as epoch milliseconds, since Date(Long) takes them, and a new formatter is
     * built on each call using the default locale and time zone.
     */
    private fun coverTime(time: Long, format: String): String {
        val date = Date(time)
        return SimpleDateFormat(format).format(date)
    }
}
