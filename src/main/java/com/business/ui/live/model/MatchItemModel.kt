/*
 * Holds one scheduled host-versus-guest match that a multi-type adapter shows with the competition
 * layout.
 */
package com.business.ui.live.model

import com.beldavik.Contacts
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor;
 * reservationStatus alone is nullable.
 */
data class MatchItemModel(
    var pageNum: Long = 0,
    var scheduleId: Long = 0,
    var categoryId: Long = 0,
    var categoryName: String = "",
    var subCateId: Long = 0,
    var subCateName: String = "",
    var subCateIcon: String = "",
    var hostName: String = "",
    var hostIcon: String = "",
    var guestName: String = "",
    var guestIcon: String = "",
    var matchTime: Long = 0,
    var reservationStatus: Int? = 0,
    var categoryIcon: String = ""
) : MultiItemEntity {

    override val itemType: Int
        get() = Contacts.LiveType.COMPETITION
}
