/*
 * Binds HotlLiveBean items into item_hot_live_player cells with the cover image and title. An
 * animated live indicator is shown only when isOnline is 1; otherwise its whole layout is hidden.
 */
package com.bridalio.ui.room.adapter

import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.bridalio.R
import com.bridalio.ui.room.model.HotlLiveBean

import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class PlayerHotLiveAdapter : AppBaseQuickAdapter<HotlLiveBean, BaseViewHolder>(
    R.layout.item_hot_live_player
) {
    override fun convert(helper: BaseViewHolder, item: HotlLiveBean) {
        helper.getView<SimpleDraweeView>(R.id.sdv).setImageURI(item.cover)
        helper.setText(R.id.tv_title, item.title)
        val imgLiveGif = helper.getView<LinearLayout>(R.id.layout_live_gif)
        val ivLiveGif = helper.getView<SimpleDraweeView>(R.id.iv_live_gif)
        if (item.isOnline == 1) {
            imgLiveGif.visibility = View.VISIBLE
            // A fresh Fresco controller is built on each bind for the bundled live drawable.
            // Auto-play is on, so the animation starts as soon as it loads.
            val controllerLoading =
                Fresco.newDraweeControllerBuilder()
                    .setUri(UriUtil.getUriForResourceId(R.drawable.live))
                    .setAutoPlayAnimations(true)
                    .build()
            ivLiveGif.controller = controllerLoading
        } else {
            // Offline cells hide the indicator layout but leave the previous controller on the
            // image view.
            imgLiveGif.visibility = View.GONE
        }
    }
}
