package com.common.message.bean

/**
 * The socket login package (1001); the server answers 2001 with the latestLoginTime it keeps.
 */
data class MessageLoginBean(
        var sessionId: String,
        var plat: Int,
        var latestLoginTime: Long,
        var loginMode: Int,
        var language: Int,
        var packageCode: Int)
