/*
 * Pairs a SocketChatBean with a Gift; both properties stay reassignable after construction.
 */
package com.common.message.manage

import com.common.message.bean.Gift
import com.common.message.bean.SocketChatBean

data class ChatGitMsgSocketEvent(var bean: SocketChatBean, var gitf: Gift)
