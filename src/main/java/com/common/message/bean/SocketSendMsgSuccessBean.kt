/*
 * Serializable wrapper around a single Long flag value.
 */
package com.common.message.bean

import java.io.Serializable

data class SocketSendMsgSuccessBean(
    var flag: Long,
): Serializable
