package com.common.message.bean

import java.io.Serializable

/***
 * 通知类型的消息 ， 从服务器接受
 * **/
data class SocketNoticeMsgBean(
        var msgId: Long,
        var content: String,
        var opentType: Int,
        var imageUrl: String,
        var redirectUrl: String,
        var sendTime: Long,
        var sendUser: SendUser,
        var receiveTime: Long,
        var read: Boolean = false
) : Serializable
