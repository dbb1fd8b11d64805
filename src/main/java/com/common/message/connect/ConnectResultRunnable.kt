/*
 * Reports a finished connect attempt by logging success or failure, then calling onSuccess or
 * onFailed on the client's connect listener, skipping the call when none is set.
 */
package com.common.message.connect

import com.tools.log.AppLogcat

internal class ConnectResultRunnable(private val isSuccess: Boolean) : Runnable {
    override fun run() {
        if (isSuccess) {
            AppLogcat.logger.d("FYWebSocketClient", "connect Success")
            // The listener is read when this runs, not when it is constructed.
            val listener = FYWebSocketClient.mOnConnectListener
            if (listener != null) {
                listener.onSuccess()
            }
        } else {
            AppLogcat.logger.d("FYWebSocketClient", "connect Failed")
            val listener = FYWebSocketClient.mOnConnectListener
            if (listener != null) {
                listener.onFailed()
            }
        }
    }
}
