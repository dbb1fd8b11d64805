/*
 * Binds RankingBean items into item_ranking_person rows. The rank shown is taken from the item's
 * index in mData, not from a field on the bean. The first three indexes get medal backgrounds and
 * special text colors. The level string is mapped to a level icon. The rank number, name,
 * formatted contribution and avatar are filled in last.
 */
package com.bridalio.ui.room.adapter

import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bridalio.R
import com.bridalio.ui.room.model.RankingBean

import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class RankingAdapter : AppBaseQuickAdapter<RankingBean, BaseViewHolder>(
        R.layout.item_ranking_person
) {
    override fun convert(helper: BaseViewHolder, item: RankingBean) {
        val tvRanking = helper.getView<TextView>(R.id.tv_ranking)
        val tf = Typeface.createFromAsset( mContext.assets,"fonts/DIN_Alternate_Bold.ttf")
        tvRanking.typeface=tf
        // indexOf scans mData for the first equal element and runs three times per bind. Items
        // that are equal to each other therefore all receive the first match's rank.
        helper.getView<TextView>(R.id.tv_ranking).setTextColor(mContext.resources.getColor(getTextColorResRank(mData.indexOf(item))))
        helper.getView<TextView>(R.id.tv_ranking).setBackgroundResource(getImageResRank(mData.indexOf(item)))
        // The !! throws NullPointerException when level is null. Lowercasing lets "LV.3" match
        // "lv.3".
        helper.getView<ImageView>(R.id.iv_level).setImageResource(getLevelRes(item.level!!.toLowerCase()))
        // The displayed rank is the index plus one, so index 0 shows "1".
        helper.setText(R.id.tv_ranking,(mData.indexOf(item)+1).toString())
        helper.setText(R.id.tv_name,item.nickName)
        helper.setText(R.id.tv_value,String.format(mContext.getString(R.string.contribution),item.contribution))
        helper.getView<SimpleDraweeView>(R.id.iv_head).setImageURI(item.icon)
    }

    /**
     * Index 0, 1 and 2 map to the three medal images. Any other index returns 0, and
     * setBackgroundResource(0) removes the background.
     */
    private fun getImageResRank(adapterPosition: Int) = when (adapterPosition) {
        0 -> R.mipmap.ic_ranking_1
        1 -> R.mipmap.ic_ranking_2
        2 -> R.mipmap.ic_ranking_3
        else->0
    }

    /**
     * Ranks beyond the third fall back to the platform black color.
     */
    private fun getTextColorResRank(adapterPosition: Int) = when (adapterPosition) {
        0 -> R.color.c76e0e
        1 -> R.color.ff7e7e7e
        2 -> R.color.ff98644d
        else->android.R.color.black
    }
    /**
     * Only the exact strings "lv.1" to "lv.10" match. Anything else, such as "lv.11", falls back
     * to the level 1 icon.
     */
    private fun getLevelRes(grow: String) = when (grow) {
        "lv.1" -> R.mipmap.ic_ranking_lv1
        "lv.2" -> R.mipmap.ic_ranking_lv2
        "lv.3" -> R.mipmap.ic_ranking_lv3
        "lv.4" -> R.mipmap.ic_ranking_lv4
        "lv.5" -> R.mipmap.ic_ranking_lv5
        "lv.6" -> R.mipmap.ic_ranking_lv6
        "lv.7" -> R.mipmap.ic_ranking_lv7
        "lv.8" -> R.mipmap.ic_ranking_lv8
        "lv.9" -> R.mipmap.ic_ranking_lv9
        "lv.10" -> R.mipmap.ic_ranking_lv10
        else -> R.mipmap.ic_ranking_lv1
    }
}
