/*
 * Lazily builds one app-wide Logger named default on first access. It reads BaseApp.application,
 * so the application must be set before this value is first used.
 */
package com.tools.log

import com.tools.BaseApp
import com.tools.log.core.Logger
import com.tools.log.core.storage.DiskConfigs

val appLogcatLogger by lazy {
    val logLevels = ArrayList<String>().apply {
        add("ERROR")
    }
    val diskConfigs = DiskConfigs.Builder.newBuilder()
        .setCapacity(20 * 1024 * 1024)
        .build()
    val builder = Logger.Builder.newBuilder(BaseApp.application, "default")
        .setDebug(false)
        .setWriteToFile(true)
        .setLogLevelsForFile(logLevels)
        .setLogDir("live_log")
        .setLogSegment(1)
        .setZoneOffset(8*60*60*1000L)
        .setTimeFormat("yyyy-MM-dd HH:mm:ss")
        .setPackagedLevel(0)
    builder.build()
}
