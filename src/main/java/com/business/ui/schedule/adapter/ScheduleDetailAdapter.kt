/*
 * Binds each room of a schedule detail to one item_schedule_detail row: a badge chosen by
 * markType, a definition label chosen by hd, the category, the anchor's name and icon, and the
 * cover image. Badge text and colours are resolved through BaseApp.application rather than through
 * the row's own context. A tap on layout_root is registered as a child click and goes to whatever
 * listener is set on this adapter.
 */
package com.business.ui.schedule.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.business.R
import com.business.ui.live.model.ScheduleDetailItemModel
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.tools.BaseApp

import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class ScheduleDetailAdapter : AppBaseQuickAdapter<ScheduleDetailItemModel.Room, BaseViewHolder>(R.layout.item_schedule_detail) {
    override fun convert(helper: BaseViewHolder, item: ScheduleDetailItemModel.Room) {

        val flTag = helper.getView<FrameLayout>(R.id.fl_tag)
        val tvTag = helper.getView<TextView>(R.id.tv_tag)

        // markType 1, 2 and 3 pick the official, recommend and hot badge, each with its own text
        // and text colour; any other value hides the badge. Because every branch sets visibility,
        // a recycled row never keeps the previous room's badge.
        when (item.markType) {
            1 -> {
                flTag.visibility = View.VISIBLE
                flTag.setBackgroundResource(R.mipmap.official_tag)
                tvTag.text = BaseApp.application.getString(R.string.official)
                tvTag.setTextColor(ContextCompat.getColor(BaseApp.application, R.color.c031326))
            }
            2 -> {
                flTag.visibility = View.VISIBLE
                flTag.setBackgroundResource(R.mipmap.recommend_tag)
                tvTag.text = BaseApp.application.getString(R.string.recommend)
                tvTag.setTextColor(ContextCompat.getColor(BaseApp.application, R.color.white))
            }
            3 -> {
                flTag.visibility = View.VISIBLE
                flTag.setBackgroundResource(R.mipmap.hot_tag)
                tvTag.text = BaseApp.application.getString(R.string.fire_storm)
                tvTag.setTextColor(ContextCompat.getColor(BaseApp.application, R.color.white))
            }
            else -> {
                flTag.visibility = View.GONE
            }
        }
        // Only hd == 2 shows the high-definition label; for any other value the label is hidden,
        // even though its text is still set to normal_definition.
        if (item.hd == 2) {//1:標清，2:高清
            helper.setVisible(R.id.tv_high_definition, true)
            helper.setText(R.id.tv_high_definition, R.string.high_definition)
        } else {
            helper.setVisible(R.id.tv_high_definition, false)
            helper.setText(R.id.tv_high_definition, R.string.normal_definition)
        }
        helper.setText(R.id.tv_category_name, item.categoryName)
        helper.setText(R.id.tv_anchor_name, item.anchor.nickName)
        helper.getView<SimpleDraweeView>(R.id.iv_anchor_icon).setImageURI(item.anchor.icon)
        helper.getView<SimpleDraweeView>(R.id.sdv).setImageURI(item.cover)
        // Registered again on every bind; the click itself is handled by the adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.layout_root)
    }
}
