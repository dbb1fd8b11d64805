/*
 * Pairs a SocketChatBean with a SysText value in one mutable data class.
 */
package com.common.message.manage

import com.common.message.bean.SocketChatBean
import com.common.message.bean.SysText

data class ChatSystemMsgSocketEvent(var bean: SocketChatBean, var text: SysText)
