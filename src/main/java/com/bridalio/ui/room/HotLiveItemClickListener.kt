/*
 * Opens the tapped hot-live room through ARouter at the live-stream route, passing its room number
 * as roomNum and its view count as viewNum.
 */
package com.bridalio.ui.room

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bridalio.ui.room.model.HotlLiveBean

internal object HotLiveItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // This cast requires the adapter to hold HotlLiveBean items.
        val hotlLiveBean = adapter.getItem(position) as HotlLiveBean
        ARouter.getInstance()
                .build("/livestream/activity/main")
                .withString("roomNum", hotlLiveBean.roomNum)
                .withLong("viewNum", hotlLiveBean.viewCount)
                .navigation()
    }
}
