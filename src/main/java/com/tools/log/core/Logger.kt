/*
 * Each level method goes through log, which prints to logcat and, if enabled, builds one
 * timestamped line for the day's file. writeToFile appends it under filesDir/logDir. All settings
 * come from the Builder, which newBuilder creates and build turns into a Logger.
 */
package com.tools.log.core

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Logs to logcat when debugging, and appends the entries of the chosen levels to a file per day
 * under the app's files folder.
 */
class Logger private constructor(private val builder: Builder) {

    /**
     * Uses the builder's name as the tag.
     */
    fun d(msg: String) = d(builder.name, msg)

    fun d(tag: String, msg: String) = log("DEBUG", Log.DEBUG, tag, msg)

    fun i(tag: String, msg: String) = log("INFO", Log.INFO, tag, msg)

    fun w(tag: String, msg: String) = log("WARN", Log.WARN, tag, msg)

    fun e(msg: String?) = e(builder.name, msg)

    /**
     * A null message is logged as the text "null".
     */
    fun e(tag: String, msg: String?) = log("ERROR", Log.ERROR, tag, msg ?: "null")

    fun e(t: Throwable) = e(builder.name, Log.getStackTraceString(t))

    private fun log(level: String, priority: Int, tag: String, msg: String) {
        // WARN and ERROR always reach logcat; DEBUG and INFO reach it only with setDebug(true).
        if (builder.debug || priority >= Log.WARN) {
            Log.println(priority, tag, msg)
        }
        // levelsForFile holds the level names used above, such as "ERROR"; a level that is not
        // listed is never written to the file, even when writeToFile is on.
        if (builder.writeToFile && builder.levelsForFile.contains(level)) {
            // A line reads like "yyyy-MM-dd HH:mm:ss ERROR/Net: timeout" under the default time
            // format.
            writeToFile("${time(System.currentTimeMillis())} $level/$tag: $msg\n")
        }
    }

    /** The time in the zone [Builder.zoneOffset] milliseconds east of UTC. */
    private fun time(millis: Long, pattern: String = builder.timeFormat): String {
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        // The formatter is pinned to UTC and the offset is added to the instant, so the device
        // zone plays no part; an offset of 28,800,000 gives UTC+8 wall time.
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date(millis + builder.zoneOffset))
    }

    /**
     * Only one write at a time per Logger, so lines from several threads do not interleave.
     */
    @Synchronized
    private fun writeToFile(line: String) {
        try {
            val dir = File(builder.context.filesDir, builder.logDir)
            dir.mkdirs()
            // The day is shifted by the same offset, so a new file such as name_yyyyMMdd.log
            // starts at midnight in the offset zone.
            val day = time(System.currentTimeMillis(), "yyyyMMdd")
            File(dir, "${builder.name}_$day.log").appendText(line)
        } catch (e: Exception) {
            // A failed write is reported to logcat and the line is dropped, so logging never
            // throws from here.
            Log.w(builder.name, "log file not written: ${e.message}")
        }
    }

    class Builder private constructor(val context: Context, val name: String) {
        var debug = false
        var writeToFile = false
        var levelsForFile: List<String> = emptyList()
        var logDir = "log"
        var logSegment = 1
        var zoneOffset = 0L
        var timeFormat = "yyyy-MM-dd HH:mm:ss"
        var packagedLevel = 0

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun setWriteToFile(writeToFile: Boolean) = apply { this.writeToFile = writeToFile }

        fun setLogLevelsForFile(levels: ArrayList<String>) = apply { levelsForFile = levels }

        fun setLogDir(logDir: String) = apply { this.logDir = logDir }

        fun setLogSegment(logSegment: Int) = apply { this.logSegment = logSegment }

        fun setZoneOffset(zoneOffset: Long) = apply { this.zoneOffset = zoneOffset }

        fun setTimeFormat(timeFormat: String) = apply { this.timeFormat = timeFormat }

        fun setPackagedLevel(packagedLevel: Int) = apply { this.packagedLevel = packagedLevel }

        fun build() = Logger(this)

        companion object {
            // Keeps the application context when there is one, so the builder does not hold on to
            // an activity.
            fun newBuilder(context: Context, name: String) = Builder(context.applicationContext ?: context, name)
        }
    }
}
