package com.bridalio.ui.room.model

/**
 * 赛程
 */
data class MatchBean(
    var scheduleId: Long = 0,
    var categoryId: Long = 0,   //类型1
    var categoryName: String? = "",   //类型1
    var subCateId: Long = 0,     //比赛类型
    var subCateName: String = "",     //比赛类型
    var hostName: String = "",     //主队
    var hostIcon: String = "",     //主队
    var guestName: String = "",    //客队
    var guestIcon: String = "",    //客队
    var matchTime: Long = 0,    //日期
    var reservationStatus: Int? = 0,    //预约状态
)
