/*
 * Describes one advertisement entry that a multi-type list adapter shows as a banner row.
 */
package com.business.ui.live.model

import com.beldavik.Contacts
import com.chad.library.adapter.base.entity.MultiItemEntity

data class AdsvertingItemModel(
    var advertisingId: Int = 0,
    var place_type: Int = 0,   // 投放位置
    var openType: Int = 0,   // 跳转页标识
    var sort: Int = 0,
    var imageUrl: String = "",   // 图片路径
    var content: String = "",
    var redirectUrl: String = "" //跳转路径
) : MultiItemEntity {

    /**
     * Constant, unlike LiveItemModel, whose item type follows its mutable type field.
     */
    override val itemType: Int
        get() = Contacts.LiveType.BANNER
}
