/*
 * Wraps a SocketErrorBean as errorBean; equality follows that bean's own equals.
 */
package com.common.message.manage

import com.common.message.bean.SocketErrorBean

data class ErrorSocketEvent(var errorBean: SocketErrorBean)
