package com.common.message.manage

import com.common.message.bean.SocketScheduleBean

/**
 * 预约赛程消息
 */
data class ScheduleSocketEvent(var scheduleBean : SocketScheduleBean)
