/*
 * Factory returning a new HandlerThread, named after the client class, on each call.
 */
package com.common.message.connect

import android.os.HandlerThread

internal object HandlerThreadProvider : () -> HandlerThread {
    override fun invoke(): HandlerThread {
        return HandlerThread(FYWebSocketClient::class.java.simpleName)
    }
}
