/*
 * Holds the single websocket connection as process-wide state. connect resolves the URL to a host
 * and port, opens a one-thread Netty event loop and connects synchronously. It then starts the
 * websocket handshake through the shared WebSocketChannelHandler. Success is known only when the
 * handshake future completes: that sets isConnected and hands off to ConnectFutureListener. A
 * thrown error is posted to the handler thread as ConnectErrorRunnable. The flags are volatile, so
 * reads from other threads see the latest value, and connect and close are synchronized against
 * each other.
 */
package com.common.message.connect

import android.os.Handler
import com.common.message.bean.SocketPackageBean
import com.tools.log.AppLogcat
import io.netty.bootstrap.Bootstrap
import io.netty.channel.ChannelFuture
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.http.DefaultHttpHeaders
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory
import io.netty.handler.codec.http.websocketx.WebSocketVersion
import io.netty.util.concurrent.Future
import io.netty.util.concurrent.GenericFutureListener
import java.net.URI

/**
 * The Netty websocket client of the message socket: one connection at a time, opened by [connect]
 * and reported through [OnConnectListener] on [mMainHandler]'s thread; packages arrive through
 * [OnChannelHandler]. [isConnected] is read as a field; whether to connect and whether a connect is
 * pending go through their functions.
 */
object FYWebSocketClient {

    enum class State { Closed, Connecting, Connected }

    interface OnConnectListener {
        fun onSuccess()

        fun onFailed()

        fun onError(cause: Exception)
    }

    interface OnChannelHandler {
        fun onExceptionCaught(cause: Throwable)

        fun onMessageReceived(msg: SocketPackageBean)
    }

    /**
     * Set only by initHandlerThread. connect's error path posts to it, so initHandlerThread must
     * run before any connect that can fail; otherwise the lateinit read throws.
     */
    lateinit var mMainHandler: Handler

    @Volatile
    var mOnConnectListener: OnConnectListener? = null

    var mWebSocketChannelHandler = WebSocketChannelHandler()

    @Volatile
    var channelFuture: ChannelFuture? = null

    var isWss = false

    var mHost = ""

    var mPort = 0

    @JvmField
    @Volatile
    var isConnected = false

    @Volatile
    private var connecting = false

    @Volatile
    private var isNeedConnect = false

    private var mGroup: NioEventLoopGroup? = null

    fun initHandlerThread() {
        val thread = HandlerThreadProvider()
        thread.start()
        mMainHandler = Handler(thread.looper)
    }

    fun setOnConnectListener(listener: OnConnectListener) {
        mOnConnectListener = listener
    }

    fun setOnChannelHandler(handler: OnChannelHandler) {
        mWebSocketChannelHandler.setOnChannelHandler(handler)
    }

    fun isConnecting(): Boolean = connecting

    fun setConnecting(connecting: Boolean) {
        this.connecting = connecting
    }

    fun isNeedConnect(): Boolean = isNeedConnect

    fun setNeedConnect(needConnect: Boolean) {
        isNeedConnect = needConnect
    }

    /**
     * isConnected is checked first, so a connection that is up reads as Connected even while
     * connecting is still true.
     */
    fun getState(): State = when {
        isConnected -> State.Connected
        connecting -> State.Connecting
        else -> State.Closed
    }

    /**
     * Asks for the connection: the socket service connects on its next pass.
     */
    fun start() {
        isNeedConnect = true
        MessageSocketService.checkLastActive()
    }

    @Synchronized
    fun connect(url: String) {
        try {
            val uri = URI(url)
            isWss = "wss".equals(uri.scheme, true)
            mHost = uri.host
            mPort = if (uri.port != -1) uri.port else if (isWss) 443 else 80
            connecting = true
            val group = NioEventLoopGroup(1)
            mGroup = group
            // sync blocks the caller until the TCP connect finishes and rethrows its failure,
            // which sends the error to the catch below.
            val future = Bootstrap().group(group)
                .channel(NioSocketChannel::class.java)
                .handler(NettyChannelInitializer())
                .connect(mHost, mPort)
                .sync()
            channelFuture = future
            val handshaker = WebSocketClientHandshakerFactory.newHandshaker(
                uri, WebSocketVersion.V13, null, true, DefaultHttpHeaders()
            )
            mWebSocketChannelHandler.setHandshaker(handshaker)
            handshaker.handshake(future.channel())
            val handshakeFuture = mWebSocketChannelHandler.handshakeFuture()!!
            // This listener is added first so isConnected is already set when
            // ConnectFutureListener runs, since Netty notifies listeners in the order they were
            // added.
            handshakeFuture.addListener(GenericFutureListener<Future<in Void?>> { isConnected = it.isSuccess })
            handshakeFuture.addListener(ConnectFutureListener)
        } catch (e: Exception) {
            AppLogcat.logger.d("FYWebSocketClient", "connect error: " + e.message)
            connecting = false
            // The error is posted rather than handled here, so the listener hears of the failure
            // on the handler thread, not on the caller's thread.
            mMainHandler.post(ConnectErrorRunnable(e))
        }
    }

    @Synchronized
    fun close() {
        isConnected = false
        channelFuture?.channel()?.close()
        channelFuture = null
        // Shutting the group down stops its thread; both references are then nulled, so a second
        // close only clears isConnected again.
        mGroup?.shutdownGracefully()
        mGroup = null
    }
}
