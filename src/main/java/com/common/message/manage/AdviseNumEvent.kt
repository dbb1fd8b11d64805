/*
 * Wraps one SocketAdviseNumBean in a mutable data class that compares by value.
 */
package com.common.message.manage

import com.common.message.bean.SocketAdviseNumBean

data class AdviseNumEvent(var bean: SocketAdviseNumBean)
