/*
 * Binds GiftBean items into item_chat_gift cells: name, price, icon and background. Colors and
 * background depend on the orientation at bind time and on isSelect. Portrait uses a black name
 * with a white or outlined background. Landscape uses a white name with a half-transparent or
 * yellow background. Orientation is read on each bind, so cells only change style when they are
 * rebound.
 */
package com.bridalio.ui.room.adapter

import android.graphics.Typeface
import android.widget.LinearLayout

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bridalio.R
import com.bridalio.ui.room.model.GiftBean

import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class GiftAdapter : AppBaseQuickAdapter<GiftBean, BaseViewHolder>(
        R.layout.item_chat_gift
) {
    override fun convert(helper: BaseViewHolder, item: GiftBean) {
        helper.setText(R.id.tv_gift_name,item.giftName)
       if(ScreenUtils.isPortrait())
           helper.setTextColor(R.id.tv_gift_name,mContext.resources.getColor(R.color.black))
        else
           helper.setTextColor(R.id.tv_gift_name,mContext.resources.getColor(R.color.white))
        // The price is inserted into the format_integral string resource.
        helper.setText(R.id.tv_gift_integral,String.format(mContext.getString(R.string.format_integral),item.price))
        // A new Typeface is loaded from the bundled asset on every bind.
        helper.setTypeface(R.id.tv_gift_integral, Typeface.createFromAsset(mContext.assets,"fonts/DIN_Alternate_Bold.ttf"))
        // Both branches set a background, so a recycled cell never keeps the highlight of a
        // previously selected gift.
        if(item.isSelect){
            helper.getView<LinearLayout>(R.id.layout_root).setBackgroundResource(if(ScreenUtils.isPortrait())R.drawable.shape_rectangle_corners_ffb600_solid_fffffbf1_30 else R.drawable.shape_rectangle_ffc71c_8)
        }else{
            if(ScreenUtils.isPortrait())
                helper.getView<LinearLayout>(R.id.layout_root).setBackgroundResource(R.color.white)
            else
            helper.getView<LinearLayout>(R.id.layout_root).setBackgroundResource(R.color.half_transparent)
        }
        // The icon is loaded by Fresco from the URI string.
        helper.getView<SimpleDraweeView>(R.id.iv_gift).setImageURI(item.icon)
    }

}
