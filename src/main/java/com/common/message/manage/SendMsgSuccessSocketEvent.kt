package com.common.message.manage

/**
 * WebSocket发消息成功
 */
data class SendMsgSuccessSocketEvent(var flag: Long)
