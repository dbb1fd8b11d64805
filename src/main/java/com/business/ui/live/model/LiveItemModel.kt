/*
 * Wraps one list row carrying ads, schedule messages, matches or rooms; each list defaults to a
 * new empty ArrayList.
 */
package com.business.ui.live.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.common.message.bean.SocketScheduleBean

//列表项的包装，按 type 决定使用哪种布局
data class LiveItemModel(
    var type: Int,
    val adsList: ArrayList<AdsvertingItemModel> = arrayListOf(),
    val msgList: ArrayList<SocketScheduleBean> = arrayListOf(),
    val matchList: ArrayList<MatchItemModel> = arrayListOf(),
    val roomList: ArrayList<RoomItemModel> = arrayListOf()
) : MultiItemEntity {

    /**
     * Reassigning type changes the reported item type.
     */
    override val itemType: Int
        get() = type

}
