/*
 * Finds this process among the ActivityManager's running processes by pid and checks its name.
 */
package com.common.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/** Whether this process is the app's main one (named after the package). */
fun isMainProcess(context: Context): Boolean = isTargetProcess(context, context.packageName)

fun isTargetProcess(context: Context, processName: String): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val pid = Process.myPid()
    // A null process list, or no entry that matches both pid and name, gives false.
    return manager.runningAppProcesses?.any { it.pid == pid && it.processName == processName } == true
}
