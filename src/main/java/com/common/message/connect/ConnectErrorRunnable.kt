/*
 * Passes the captured exception to the connect listener's onError, if a listener is registered.
 */
package com.common.message.connect

internal class ConnectErrorRunnable(private val e: Exception) : Runnable {
    override fun run() {
        val listener = FYWebSocketClient.mOnConnectListener
        if (listener != null) {
            listener.onError(e)
        }
    }
}
