/*
 * Netty connect-future callback that clears the client's connecting flag, then posts the success
 * result to the main handler so listeners run there.
 */
package com.common.message.connect

import io.netty.util.concurrent.Future
import io.netty.util.concurrent.GenericFutureListener

internal object ConnectFutureListener : GenericFutureListener<Future<in Void?>> {
    override fun operationComplete(future: Future<in Void?>) {
        val isSuccess = future.isSuccess
        FYWebSocketClient.setConnecting(false)
        FYWebSocketClient.mMainHandler.post(ConnectResultRunnable(isSuccess))
    }
}
