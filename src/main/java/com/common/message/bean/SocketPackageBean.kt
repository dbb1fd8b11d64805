package com.common.message.bean

/**
 * One package of the message socket: its type and its payload (UTF-8 JSON, or empty).
 */
class SocketPackageBean(val messageType: Short, val data: ByteArray = ByteArray(0))
