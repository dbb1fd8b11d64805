/*
 * Wraps a single count value in a one-field data class.
 */
package com.common.message.bean

data class SocketAdviseNumBean(var num: Int)
