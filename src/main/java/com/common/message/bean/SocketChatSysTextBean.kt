/*
 * Mirrors SocketChatBean's fields with content typed as SysText, and is not Serializable.
 */
package com.common.message.bean

data class SocketChatSysTextBean(
        var sendUid: Long,
        var roomNum: String,
        var msgType: Int,
        var sendTime: Long,
        var msgId: Long,
        var sendUser: SendUser,
        var flag: Long,
        var content: SysText)
