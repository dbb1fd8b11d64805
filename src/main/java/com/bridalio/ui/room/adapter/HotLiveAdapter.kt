/*
 * Binds HotlLiveBean items into item_hot_live cards. Each card shows the cover image, an optional
 * corner tag chosen by markType, a definition label driven by hd, the title, the view count in a
 * bundled font, and the anchor's nickname. Every branch sets the tag's visibility and the label's
 * visibility. Recycled cards therefore never show a tag or label left over from an earlier item.
 */
package com.bridalio.ui.room.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bridalio.R
import com.bridalio.ui.room.model.HotlLiveBean
import com.tools.BaseApp

import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class HotLiveAdapter : AppBaseQuickAdapter<HotlLiveBean, BaseViewHolder>(
    R.layout.item_hot_live
) {
    override fun convert(helper: BaseViewHolder, item: HotlLiveBean) {
        helper.getView<SimpleDraweeView>(R.id.sdv).setImageURI(item.cover)
        val flTag = helper.getView<FrameLayout>(R.id.fl_tag)
        val tv_tag = helper.getView<TextView>(R.id.tv_tag)
        // markType 1, 2 and 3 select the official, recommend and fire-storm tags, each with its
        // own background and text color. Any other value hides the whole tag frame.
        when (item.markType) {
            1 -> {
                flTag.visibility = View.VISIBLE
                flTag.setBackgroundResource(R.mipmap.official_tag)
                tv_tag.text = mContext.getString(R.string.official)
                tv_tag.setTextColor(ContextCompat.getColor(mContext, R.color.c031326))
            }
            2 -> {
                flTag.visibility = View.VISIBLE
                flTag.setBackgroundResource(R.mipmap.recommend_tag)
                tv_tag.text = mContext.getString(R.string.recommend)
                tv_tag.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            }
            3 -> {
                flTag.visibility = View.VISIBLE
                flTag.setBackgroundResource(R.mipmap.hot_tag)
                tv_tag.text = mContext.getString(R.string.fire_storm)
                tv_tag.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            }
            else -> {
                flTag.visibility = View.GONE
            }
        }
        // When hd is 1 the label is hidden, so its normal-definition text is set but not seen. Any
        // other value shows the label with the high_rate text.
        if (item.hd == 1) {
            helper.setVisible(R.id.tv_high_definition, false)
            helper.setText(R.id.tv_high_definition, R.string.normal_definition)
        } else {
            helper.setVisible(R.id.tv_high_definition, true)
            helper.setText(R.id.tv_high_definition, R.string.high_rate)
        }
        helper.setText(R.id.tv_title, item.title)

        val tv_hot = helper.getView<TextView>(R.id.tv_hot)
        // The font is loaded from the application's assets on every bind.
        val tf = Typeface.createFromAsset(BaseApp.application.assets, "fonts/DIN_Alternate_Bold.ttf")
        tv_hot.typeface = tf
        // The count is shown as a raw integer with no grouping or abbreviation.
        tv_hot.text = item.viewCount.toString()

        // When anchor is null, the safe call yields null and that null is passed to setText.
        helper.setText(R.id.tv_user, item.anchor?.nickName)
    }

}
