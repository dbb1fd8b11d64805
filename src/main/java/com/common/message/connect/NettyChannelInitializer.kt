/*
 * Builds each new socket channel's pipeline in order: optional TLS, then the HTTP client codec and
 * aggregator, then a fresh WebSocketChannelHandler that is also stored on the client.
 */
package com.common.message.connect

import io.netty.channel.ChannelInitializer
import io.netty.channel.socket.SocketChannel
import io.netty.handler.codec.http.HttpClientCodec
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.ssl.SslContext
import io.netty.handler.ssl.SslContextBuilder

class NettyChannelInitializer internal constructor() : ChannelInitializer<SocketChannel>() {

    override fun initChannel(socketChannel: SocketChannel) {
        // SSLEngine
        val pipeline = socketChannel.pipeline()
        var sslCtx: SslContext? = null
        // TLS is added only for wss; the host and port tell the engine its peer.
        if (FYWebSocketClient.isWss) {
            sslCtx = SslContextBuilder.forClient().build()
        }
        if (sslCtx != null) {
            pipeline.addLast(
                sslCtx.newHandler(
                    socketChannel.alloc(),
                    FYWebSocketClient.mHost,
                    FYWebSocketClient.mPort
                )
            )
        }

        pipeline // HTTP编解码器，用于将HTTP响应转换为HTTP对象
            .addLast(HttpClientCodec(), HttpObjectAggregator(1024 * 1024 * 10))
        // Each channel gets a new handler that replaces the one the client held; it is added last
        // so it receives aggregated HTTP objects.
        FYWebSocketClient.mWebSocketChannelHandler = WebSocketChannelHandler()
        pipeline.addLast("hookedHandler", FYWebSocketClient.mWebSocketChannelHandler)
    }
}
