/*
 * OkHttp interceptor set up through its Builder. When loggable, it sends the request line to the
 * logger before the call, and the status, URL and elapsed time after it, passing the builder's
 * type as the log level. When not loggable, it only forwards the request.
 */
package com.tools.http.log

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each call through the given logger: the request line, then the response code and time.
 */
class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!builder.loggable) {
            return chain.proceed(request)
        }
        // This is logged before proceed, so it still appears when the call then fails.
        builder.logger(builder.type, builder.requestTag, "${request.method()} ${request.url()}")
        val start = System.nanoTime()
        // If proceed throws, the exception passes through and no response line is logged.
        val response = chain.proceed(request)
        // The nanoTime difference in whole milliseconds: 250,000,000 ns gives 250ms. The span
        // covers the rest of the chain and the network.
        val millis = (System.nanoTime() - start) / 1_000_000
        builder.logger(builder.type, builder.responseTag, "${response.code()} ${request.url()} (${millis}ms)")
        return response
    }

    class Builder {
        var loggable = false
        var level = Level.BASIC
        var type = 0
        var requestTag = "Request"
        var responseTag = "Response"
        /**
         * The default logger drops everything, so loggable(true) without a call to logger() prints
         * nothing.
         */
        var logger: (level: Int, tag: String, msg: String) -> Unit = { _, _, _ -> }

        fun loggable(loggable: Boolean) = apply { this.loggable = loggable }

        fun setLevel(level: Level) = apply { this.level = level }

        /** The platform log level the messages go out with. */
        fun log(type: Int) = apply { this.type = type }

        fun request(tag: String) = apply { requestTag = tag }

        fun response(tag: String) = apply { responseTag = tag }

        fun logger(logger: (level: Int, tag: String, msg: String) -> Unit) = apply { this.logger = logger }

        fun build() = LoggingInterceptor(this)
    }
}
