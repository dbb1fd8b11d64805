package com.common.message.bean

/**
 * A chat message the user sends (1005); flag comes back in the server's 2005 answer.
 */
data class SendSocketChatBean(
        var sendUid: Long,
        var roomNum: String,
        var msgType: Int,
        var content: String,
        var sendTime: Long,
        var sendUser: SendUser,
        var flag: Long)
