/*
 * Mirrors SocketChatBean's fields with content typed as Gift, and is not Serializable.
 */
package com.common.message.bean

data class SocketChatGiftBean(
        var sendUid: Long,
        var roomNum: String,
        var msgType: Int,
        var sendTime: Long,
        var msgId: Long,
        var sendUser: SendUser,
        var flag: Long,
        var content: Gift)
