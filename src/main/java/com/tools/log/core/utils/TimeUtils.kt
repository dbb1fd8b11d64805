/*
 * Formats epoch milliseconds with the given pattern, in the device's default time zone and locale.
 */
package com.tools.log.core.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    fun format(millis: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }
}
