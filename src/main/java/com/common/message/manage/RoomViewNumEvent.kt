/*
 * Carries a parsed room viewer-count bean to subscribers on EventBus.
 */
package com.common.message.manage

import com.common.message.bean.SocketRoomViewNumBean

data class RoomViewNumEvent(var bean : SocketRoomViewNumBean)
