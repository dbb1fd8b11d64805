/*
 * Holds one live room entry, with a nested anchor record, for a multi-type list adapter; each
 * instance reports the same live item type.
 */
package com.business.ui.live.model

import com.beldavik.Contacts
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class RoomItemModel(

    var anchor: Anchor? = null, //主播
    var title: String = "", // 标题
    var viewCount: Long = 0L, // 热度
    var categoryName: String? = "", // 频道标签
    var markType: Int = 0, //推荐
    var hd: Int = 0, // 清晰度
    var cover: String = "",// 封面
    var notice: String = "",  // 公告
    var detail: String = "",// 详情描述
    var attention: Int? = 0, // 是否关注
    var roomNum: String = "", // 直播间id
    var online: Int? = 0,// 在线状态
) : MultiItemEntity, Serializable {

    /**
     * Computed on every read and never depends on field values, so every room maps to one view
     * type.
     */
    override val itemType: Int
        get() = Contacts.LiveType.LIVE

    /**
     * Must stay Serializable, because a room with a non-null anchor is serialized along with it.
     */
    data class Anchor(
        var uid: Long = 0L,
        var nickName: String = "",
        var icon: String? = "",
        var gender: Int = 0,   // 性别
        var birthday: Long = 0L,  //生日
        var userType: Int = 0, // 用户类型
    ) : Serializable

}
