/*
 * Models one room chat message with untyped content; Java serialization of it succeeds only if
 * content is serializable too.
 */
package com.common.message.bean

import java.io.Serializable

data class SocketChatBean(
        var sendUid: Long,
        var roomNum: String,
        var msgType: Int,
        var sendTime: Long,
        var msgId: Long,
        var sendUser: SendUser,
        var flag: Long,
        var content: Any)
    : Serializable
