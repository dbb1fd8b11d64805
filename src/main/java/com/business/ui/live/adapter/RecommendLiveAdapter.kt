/*
 * Binds one live room card in the two-column recommend grid: the cover image, a corner tag chosen
 * by markType, a live animation when the room is online, a definition label, the title, the view
 * count and the anchor name. Every branch below sets visibility explicitly, so a recycled holder
 * never keeps the previous room's tag or animation showing.
 */
package com.business.ui.live.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.business.R
import com.business.ui.live.model.RoomItemModel
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.tools.BaseApp

import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class RecommendLiveAdapter : AppBaseQuickAdapter<RoomItemModel, BaseViewHolder>(R.layout.bus_item_recommend_live) {

    override fun convert(helper: BaseViewHolder, item: RoomItemModel) {
        helper.getView<SimpleDraweeView>(R.id.sdv).setImageURI(item.cover)
        val flTag = helper.getView<FrameLayout>(R.id.fl_tag)
        val tvTag = helper.getView<TextView>(R.id.tv_tag)

        // Values 1, 2 and 3 pick the official, recommend and hot tag, each with its own background
        // and text; any other value hides the tag.
        when (item.markType) {
            1 -> {
                flTag.visibility = View.VISIBLE
                flTag.setBackgroundResource(R.mipmap.official_tag)
                tvTag.text = BaseApp.application.getString(R.string.official)
                // Only the official tag uses this dark text color; the other two tags use white.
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
            else -> flTag.visibility = View.GONE
        }
        val layoutLiveGif = helper.getView<LinearLayout>(R.id.layout_live_gif)
        val ivGif = helper.getView<SimpleDraweeView>(R.id.iv_live_gif)

        // Only online == 1 shows the looping live animation from the bundled drawable. Any other
        // value, including 0, hides it.
        when (item.online) {
            1 -> {
                layoutLiveGif.visibility = View.VISIBLE
                // The controller is rebuilt on each bind and starts the animated drawable as soon
                // as it loads.
                val controller = Fresco.newDraweeControllerBuilder()
                        .setUri(UriUtil.getUriForResourceId(R.drawable.live))
                        .setAutoPlayAnimations(true)
                        .build()
                ivGif.controller = controller
            }
            else -> layoutLiveGif.visibility = View.GONE
        }
        // When hd is 1 the label is hidden and given the normal text; any other value shows it
        // with the high-definition text.
        if (item.hd == 1) {
            helper.setVisible(R.id.tv_high_definition, false)
            helper.setText(R.id.tv_high_definition, R.string.normal_definition)
        } else {
            helper.setVisible(R.id.tv_high_definition, true)
            helper.setText(R.id.tv_high_definition, R.string.high_definition)
        }

        helper.setText(R.id.tv_title, item.title)
        // The view count uses a bundled font that is loaded from assets on every bind.
        val tvHot = helper.getView<TextView>(R.id.tv_hot)
        //设置字体，加载字体文件
        var fontFace = Typeface.createFromAsset(BaseApp.application.assets, "fonts/DIN_Alternate_Bold.ttf")
        //使用字体
        tvHot.typeface = fontFace;
        // viewCount is shown as a plain number with no grouping or units.
        tvHot.text = "${item.viewCount}"
        // A missing anchor passes null text, which leaves the label empty.
        helper.setText(R.id.tv_user, item.anchor?.nickName)
    }
}
