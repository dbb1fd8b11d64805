/*
 * Holds one scheduled match with its two sides, time and rooms, each room with its anchor; every
 * property has a default, so each class builds with no arguments.
 */
package com.business.ui.live.model

import java.util.ArrayList

/**
 * Some fields are nullable yet default to an empty string or zero, so readers must handle both
 * null and empty.
 */
data class ScheduleDetailItemModel(
    var scheduleId: Long = 0,
    var categoryId: Long = 0,
    var categoryName: String? = "",
    var subCateId: Long = 0,
    var subCateName: String = "",
    var hostName: String = "",
    var hostIcon: String = "",
    var guestName: String = "",
    var guestIcon: String = "",
    var matchTime: Long = 0,
    var reservationStatus: Int? = 0,
    var rooms: ArrayList<Room> = ArrayList(),
) {
    /**
     * Each default-built Room creates its own Anchor instance.
     */
    data class Room(
        var title: String = "",
        var viewCount: Int = 0,
        var markType: Int = 0,
        var hd: Int = 0,
        var cover: String = "",
        var notice: String = "",
        var detail: String? = "",
        var categoryName: String? = "",
        var anchor: Anchor = Anchor(),
        var roomNum: String = "",
    )

    data class Anchor(
        var uid: Long = 0,
        var nickName: String = "",
        var icon: String? = "",
        var gender: Int = 0,
        var birthday: Long = 0,
        var userType: Int = 0,
    )
}
