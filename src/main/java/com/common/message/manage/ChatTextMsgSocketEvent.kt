/*
 * Holds a SocketChatBean alongside a plain String text; the generated equals compares both.
 */
package com.common.message.manage

import com.common.message.bean.SocketChatBean

data class ChatTextMsgSocketEvent(var bean: SocketChatBean, var text: String)
