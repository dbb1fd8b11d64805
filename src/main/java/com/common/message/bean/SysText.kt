/*
 * Serializable pair of an integer notice type and its text content.
 */
package com.common.message.bean

import java.io.Serializable

data class SysText(
    var noticeType: Int,
    var content: String
): Serializable
