/*
 * Serializable holder for one room number string.
 */
package com.common.message.bean

import java.io.Serializable

data class SocketRoomBean(
    var roomNum: String
): Serializable
