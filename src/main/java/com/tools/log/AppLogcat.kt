/*
 * Single access point to the app's Logger; each read returns appLogcatLogger.
 */
package com.tools.log

import com.tools.log.core.Logger

object AppLogcat {
    val logger: Logger
        get() = appLogcatLogger
}
