/*
 * Wraps a notices list in one Serializable object, and each element bean is Serializable too.
 */
package com.common.message.bean

import java.io.Serializable

data class SocketNoticeListBean(
        var notices: List<SocketNoticeMsgBean> ) : Serializable
