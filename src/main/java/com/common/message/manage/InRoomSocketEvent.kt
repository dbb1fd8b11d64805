/*
 * Holds one SocketRoomBean as roomBean in a mutable data class that compares by value.
 */
package com.common.message.manage

import com.common.message.bean.SocketRoomBean

data class InRoomSocketEvent(var roomBean: SocketRoomBean)
