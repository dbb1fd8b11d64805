/*
 * Log detail levels for LoggingInterceptor; BASIC is the only one and the default.
 */
package com.tools.http.log

enum class Level {
    /** The request line, and the response code and time. */
    BASIC
}
