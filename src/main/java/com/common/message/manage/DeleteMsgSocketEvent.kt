/*
 * Carries one SocketDeleteMsgBean; copy() can swap the bean without mutating the original.
 */
package com.common.message.manage

import com.common.message.bean.SocketDeleteMsgBean

data class DeleteMsgSocketEvent(var bean: SocketDeleteMsgBean)
