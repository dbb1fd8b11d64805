/*
 * Holds text content, an open type, a redirect URL and three Long time values.
 */
package com.common.message.bean

data class SocketScheduleBean(
    var content: String,
    var openType: Int,
    var redirectUrl: String,
    var matchTime: Long,
    var sendTime: Long,
    var receiveTime: Long
)
