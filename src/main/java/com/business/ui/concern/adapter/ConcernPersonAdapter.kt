/*
 * Binds each followed room to one row of the concern-person list: the anchor's nickname and icon,
 * the room title, and a live indicator.
 */
package com.business.ui.concern.adapter

import com.business.R
import com.business.http.resp.ConcernRespBean
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class ConcernPersonAdapter : AppBaseQuickAdapter<ConcernRespBean.Room, BaseViewHolder>(R.layout.bus_item_concern_second_concern_person) {
    override fun convert(helper: BaseViewHolder, item: ConcernRespBean.Room) {
        helper.setText(R.id.tv_name, item.anchor?.nickName)
        helper.setText(R.id.tv_work, item.title)
        // setGone shows layout_living when liveStatus equals 1 and hides it (GONE) for any other
        // value.
        helper.setGone(R.id.layout_living, item.liveStatus == 1)
        helper.getView<SimpleDraweeView>(R.id.sdv).setImageURI(item.anchor?.icon)
    }

}
