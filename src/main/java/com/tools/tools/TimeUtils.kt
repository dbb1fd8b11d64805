/*
 * Decides whether a timestamp falls on today, tomorrow or yesterday in the device's time zone by
 * comparing local midnights, and gives the current time in whole seconds.
 */
package com.tools.tools

import java.util.Calendar

object TimeUtils {

    /**
     * The current time in seconds; JSONP requests send it so that no cache answers them.
     */
    fun getCurrentTimeSecond(): Long = System.currentTimeMillis() / 1000

    fun isToday(millis: Long): Boolean = dayOffset(millis) == 0

    fun isTomorrow(millis: Long): Boolean = dayOffset(millis) == 1

    fun isYestoday(millis: Long): Boolean = dayOffset(millis) == -1

    /** Days from today to the day of [millis], in the local calendar. */
    private fun dayOffset(millis: Long): Int {
        val day = startOfDay(Calendar.getInstance().apply { timeInMillis = millis })
        val today = startOfDay(Calendar.getInstance())
        // Dividing by a day and rounding absorbs daylight-saving days: a 23-hour gap gives 0.96,
        // which rounds to 1.
        return Math.round((day - today) / (24 * 60 * 60 * 1000.0)).toInt()
    }

    private fun startOfDay(calendar: Calendar): Long {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
