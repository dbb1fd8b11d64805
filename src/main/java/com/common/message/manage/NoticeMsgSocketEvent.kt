/*
 * Carries a list of SocketNoticeMsgBean items; an empty list is accepted as-is.
 */
package com.common.message.manage

import com.common.message.bean.SocketNoticeMsgBean

data class NoticeMsgSocketEvent(var notices: List<SocketNoticeMsgBean>)
