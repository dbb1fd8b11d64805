/*
 * Netty inbound handler for the client side of the WebSocket. It finishes the opening handshake
 * from the first HTTP response and turns each later binary frame into a SocketPackageBean.
 * handlerAdded creates the promise exposed by handshakeFuture, and setHandshaker must be called
 * before data arrives. setOnChannelHandler supplies the callbacks that receive decoded packages
 * and channel errors. Frames of other types are ignored.
 */
package com.common.message.connect

import com.tools.log.AppLogcat
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelPromise
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.FullHttpResponse
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker
import io.netty.handler.codec.http.websocketx.WebSocketHandshakeException
import io.netty.util.CharsetUtil

class WebSocketChannelHandler : SimpleChannelInboundHandler<Any>() {

    private var TAG = "FYWebSocketClient"
    private var mOnChannelHandler: FYWebSocketClient.OnChannelHandler? = null

    private var handshaker: WebSocketClientHandshaker? = null
    private var handshakeFuture: ChannelPromise? = null

    override fun handlerAdded(ctx: ChannelHandlerContext) {
        this.handshakeFuture = ctx.newPromise()
    }

    fun setHandshaker(handshaker: WebSocketClientHandshaker) {
        this.handshaker = handshaker
    }

    fun handshakeFuture(): ChannelFuture? {
        return handshakeFuture
    }

    override fun channelRead0(ctx: ChannelHandlerContext, msg: Any) {

        // Without a handshaker every inbound message is dropped silently.
        val handshaker = this.handshaker ?: return

        AppLogcat.logger.d(TAG, "channelRead0  " + handshaker.isHandshakeComplete())
        val ch = ctx.channel()

        if (msg is FullHttpResponse) {
            // The first FullHttpResponse completes or fails the handshake promise. Any later one
            // throws, and Netty routes that throw to exceptionCaught.
            if (!handshaker.isHandshakeComplete()) {
                try {
                    handshaker.finishHandshake(ch, msg)
                    handshakeFuture?.setSuccess()
                    AppLogcat.logger.d(TAG,
                            "WebSocket Client connected! response headers[sec-websocket-extensions]:{}" + msg.headers())
                } catch (e: WebSocketHandshakeException) {
                    val errorMsg = String.format("WebSocket Client failed to connect,status:%s,reason:%s", msg.getStatus().toString(),
                            msg.content().toString(CharsetUtil.UTF_8))
                    handshakeFuture?.setFailure(Exception(errorMsg))
                }

            } else {
                throw IllegalStateException(
                        "Unexpected FullHttpResponse (getStatus=" + msg.getStatus() + ", content=" + msg.content().toString(
                                CharsetUtil.UTF_8) + ")")
            }
        } else if (msg is BinaryWebSocketFrame) {
            // A frame whose reference count has reached zero no longer has usable content, so it
            // is only logged.
            if (msg.refCnt() > 0) {
                //接受消息+已经连接
                if (mOnChannelHandler != null) {
                    // decode copies the bytes into new arrays before the frame is released after
                    // channelRead0. A malformed frame throws here and reaches onExceptionCaught
                    // through exceptionCaught.
                    mOnChannelHandler?.onMessageReceived(SecretUtil.decode(msg.content()))
                }
            } else {
                AppLogcat.logger.d(TAG, "收到不能解析的消息,refCnt()==0")
            }
        }
    }


    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable?) {
        // super passes the error on to the next handler in the pipeline before the callback runs.
        super.exceptionCaught(ctx, cause)
        if (cause != null && mOnChannelHandler != null) {
            mOnChannelHandler?.onExceptionCaught(cause)
        }
    }

    fun setOnChannelHandler(onChannelHandler: FYWebSocketClient.OnChannelHandler) {
        mOnChannelHandler = onChannelHandler
    }
}
