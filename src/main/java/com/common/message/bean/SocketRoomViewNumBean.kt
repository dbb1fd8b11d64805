/*
 * Pairs a room number string with an integer view count.
 */
package com.common.message.bean

data class SocketRoomViewNumBean(
    var roomNum: String,
    var viewNum: Int
)
