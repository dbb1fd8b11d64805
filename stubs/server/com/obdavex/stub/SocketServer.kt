package com.obdavex.stub

import com.obdavex.biz.pb.FYPB
import io.netty.bootstrap.ServerBootstrap
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpServerCodec
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

/**
 * The message socket: a websocket server (path /ws) speaking the app's packages, one per binary
 * frame: header (2 bytes), type (2), length (4), JSON. Payloads are XORed with the key of the
 * app's signing stand-in (stubs/nativelib) both ways, as header 0xC1 0x88 says. It logs users in
 * by their session, keeps rooms (viewers, entry notices, chat relay but for muted users, deletes by
 * the room's admins, gifts and mutes that [RoomApi] announces), and sends the pushes an operator
 * queues with POST /admin/push on the same port (see [push]).
 */
class SocketServer(private val server: StubServer) {

    /** One connected app: whether it logged in, as which user (null: a guest), and its rooms. */
    private class Client(val channel: Channel) {
        var loggedIn = false
        var uid: Long? = null
        var sessionId = ""
        val rooms = ConcurrentHashMap.newKeySet<String>()
    }

    private val clients = ConcurrentHashMap<Channel, Client>()
    private val queued = ConcurrentHashMap<Long, ConcurrentLinkedQueue<Pair<Int, JSONObject>>>()
    private val unreadAdvice = ConcurrentHashMap<Long, Int>()
    private val nextMsgId = AtomicLong(1)
    private var group: NioEventLoopGroup? = null

    /** The types of the packages received, in order. */
    val received = CopyOnWriteArrayList<Int>()

    /** The port it listens on: ws.port, or the free port it got for 0 (kept when started again). */
    var port = server.settings["ws.port"].toInt()
        private set

    init {
        start()
    }

    @Synchronized
    fun start() {
        val loop = NioEventLoopGroup(2)
        val channel = ServerBootstrap().group(loop)
            .channel(NioServerSocketChannel::class.java)
            .option(ChannelOption.SO_REUSEADDR, true)
            .childHandler(object : ChannelInitializer<SocketChannel>() {
                override fun initChannel(ch: SocketChannel) {
                    ch.pipeline().addLast(HttpServerCodec(), HttpObjectAggregator(65536), Admin(),
                        WebSocketServerProtocolHandler("/ws"), Packages())
                }
            })
            .bind(server.settings.host, port).sync().channel()
        port = (channel.localAddress() as InetSocketAddress).port
        group = loop
        StubServer.log("websocket on ws://${server.settings.host}:$port/ws, operator: POST http://${server.settings.host}:$port/admin/push")
    }

    /** Closes every connection and stops listening; [start] listens again on the same port. */
    @Synchronized
    fun stop() {
        group?.shutdownGracefully(0, 1, TimeUnit.SECONDS)?.syncUninterruptibly()
        group = null
    }

    /**
     * An operator's push for one user, {"uid": 10001, "type": ..., ...}: "notice" (content,
     * redirectUrl?, imageUrl?), "reminder" (content, redirectUrl?, matchTime?), "integral" (grow,
     * score, content: added to the user's experience and points), "logout" (tip, kickType?: ends
     * the user's session), or "advice" (one more unread answer to the user's feedback; with
     * feedbackId and reply, [MineApi.answer] keeps the answer on that feedback). It goes to
     * every connection the user is logged in on, or waits for the next login. Answers the package.
     */
    fun push(order: JSONObject): JSONObject {
        val uid = order.getLong("uid")
        val user = server.accounts.users.firstOrNull { it.uid == uid } ?: throw IllegalArgumentException("no user $uid")
        val now = System.currentTimeMillis()
        val link = order.optString("redirectUrl")
        val (type, data) = when (order.getString("type")) {
            "notice" -> 3002 to JSONObject().put("notices", JSONArray().put(JSONObject()
                .put("msgId", nextMsgId.getAndIncrement())
                .put("content", order.getString("content"))
                .put("opentType", if (link.isEmpty()) 0 else 2)
                .put("imageUrl", order.optString("imageUrl"))
                .put("redirectUrl", link)
                .put("sendTime", now)
                .put("sendUser", server.seed.getJSONObject("socket").getJSONObject("noticeSender"))
                .put("read", false)))
            "reminder" -> 3004 to JSONObject()
                .put("content", order.getString("content"))
                .put("openType", if (link.isEmpty()) 0 else 2)
                .put("redirectUrl", link)
                .put("matchTime", order.optLong("matchTime", now))
                .put("sendTime", now)
            "integral" -> synchronized(server.accounts) {
                val before = server.accounts.level(user).getInt("id")
                user.grow += order.optInt("grow")
                user.score += order.optInt("score")
                val after = server.accounts.level(user).getInt("id")
                3003 to JSONObject()
                    .put("grow", order.optInt("grow"))
                    .put("score", order.optInt("score"))
                    .put("content", order.getString("content"))
                    .put("newLevel", if (after > before) after else -1)
            }
            "logout" -> 3006 to JSONObject().put("kickType", order.optInt("kickType", 1)).put("tip", order.getString("tip"))
            "advice" -> server.mine.answer(uid, order).let { 3008 to JSONObject().put("num", unreadAdvice.merge(uid, 1, Int::plus)) }
            else -> throw IllegalArgumentException("type is one of notice, reminder, integral, logout, advice")
        }
        val online = clients.values.filter { it.loggedIn && it.uid == uid }
        if (online.isEmpty()) queued.getOrPut(uid) { ConcurrentLinkedQueue() }.add(type to data)
        online.forEach { send(it, type, data) }
        return JSONObject().put("type", type).put("data", data).put("sent", online.size)
    }

    private fun handle(client: Client, type: Int, json: JSONObject) {
        val user = client.uid?.let { uid -> server.accounts.users.firstOrNull { it.uid == uid } }
        val room = json.optString("roomNum")
        when (type) {
            1000 -> send(client, 2000, JSONObject())
            1001 -> login(client, json.optString("sessionId"), json.optLong("latestLoginTime"))
            1003 -> {
                client.rooms.add(room)
                send(client, 2003, JSONObject().put("roomNum", room))
                viewers(room)
                // the room's notice to the newcomer, and a user's entry to everyone in the room
                server.business.rooms.firstOrNull { it.getString("roomNum") == room }?.let {
                    send(client, 3000, systemMessage(room, noticeSender(), 1, it.getString("notice")))
                }
                if (user != null) toRoom(room, 3000, systemMessage(room, sendUser(user), 2, "进入直播间"))
            }
            1004 -> {
                client.rooms.remove(room)
                send(client, 2004, JSONObject().put("roomNum", room))
                viewers(room)
            }
            1005 -> if (user == null) error(client, 100, "请先登录")
            else if (server.room.mutedSeconds(room, user.uid) != null) error(client, 4301, "您已被禁言")
            else {
                send(client, 2005, JSONObject().put("flag", json.optLong("flag")))
                val chat = JSONObject()
                    .put("sendUid", user.uid)
                    .put("roomNum", room)
                    .put("msgType", 1)
                    .put("sendTime", System.currentTimeMillis())
                    .put("msgId", nextMsgId.getAndIncrement())
                    .put("sendUser", sendUser(user))
                    .put("flag", json.optLong("flag"))
                    .put("content", json.getString("content"))
                inRoom(room).forEach { send(it, 3000, chat) }
            }
            // the room's admins (its anchor, the super admins) delete messages
            1006 -> if (user == null || !server.room.isAdmin(user, room)) error(client, 100, "没有权限") else {
                send(client, 2006, JSONObject())
                val deleted = JSONObject().put("msgId", json.getLong("msgId")).put("roomNum", room)
                inRoom(room).forEach { send(it, 3001, deleted) }
            }
            else -> error(client, 500, "未知消息 $type")
        }
    }

    /** A user's session (or a guest's negative temporary id) logs the connection in. */
    private fun login(client: Client, sessionId: String, latestLoginTime: Long) {
        val session = StubServer.Call(JSONObject(), FYPB.CLIENT_INFO.newBuilder().setSessionId(sessionId).build())
        val user = server.accounts.userOf(session)
        if (user == null && (sessionId.toLongOrNull() ?: 0) >= 0) {
            error(client, 101, "登录已失效")
            return
        }
        client.loggedIn = true
        client.uid = user?.uid
        client.sessionId = sessionId
        val time = if (user == null) latestLoginTime else System.currentTimeMillis()
        send(client, 2001, JSONObject().put("latestLoginTime", time))
        if (user != null) queued.remove(user.uid)?.forEach { (type, data) -> send(client, type, data) }
    }

    private fun inRoom(room: String) = clients.values.filter { room in it.rooms }

    /** Sends a package to everyone in [room]. */
    fun toRoom(room: String, type: Int, data: JSONObject) = inRoom(room).forEach { send(it, type, data) }

    /** A room message (3000) of [msgType] from [sender] with [content]. */
    fun roomMessage(room: String, sender: JSONObject, msgType: Int, content: Any): JSONObject = JSONObject()
        .put("sendUid", sender.getLong("uid"))
        .put("roomNum", room)
        .put("msgType", msgType)
        .put("sendTime", System.currentTimeMillis())
        .put("msgId", nextMsgId.getAndIncrement())
        .put("sendUser", sender)
        .put("flag", 0)
        .put("content", content)

    /** A system notice in a room: 1 the room's notice, 2 an entry, 3 a mute. */
    fun systemMessage(room: String, sender: JSONObject, noticeType: Int, content: String) =
        roomMessage(room, sender, 3, JSONObject().put("noticeType", noticeType).put("content", content))

    fun noticeSender(): JSONObject = server.seed.getJSONObject("socket").getJSONObject("noticeSender")

    private fun viewers(room: String) {
        val members = inRoom(room)
        val count = JSONObject().put("roomNum", room).put("viewNum", members.size)
        members.forEach { send(it, 3005, count) }
    }

    fun sendUser(user: Accounts.User): JSONObject {
        val level = server.accounts.level(user)
        return JSONObject()
            .put("uid", user.uid)
            .put("nickName", user.nickName)
            .put("gender", user.gender)
            .put("userType", user.userType)
            .put("growDto", JSONObject().put("name", level.getString("name")).put("id", level.getInt("id")))
            .put("grow", user.grow)
            .put("score", user.score)
            .put("icon", user.icon)
    }

    private fun error(client: Client, code: Int, message: String) =
        send(client, 9999, JSONObject().put("errorCode", code).put("errMsg", message))

    private fun send(client: Client, type: Int, data: JSONObject) {
        if (type == 3006) {
            server.accounts.endSession(client.sessionId)
            client.uid = null
        }
        if (type != 2000) StubServer.log("ws -> $type $data")
        val payload = sign(data.toString().toByteArray(Charsets.UTF_8))
        val frame = Unpooled.buffer(8 + payload.size)
            .writeByte(0xC1).writeByte(0x88).writeShort(type).writeInt(payload.size).writeBytes(payload)
        client.channel.writeAndFlush(BinaryWebSocketFrame(frame))
    }

    /** The packages of one connection. */
    private inner class Packages : SimpleChannelInboundHandler<BinaryWebSocketFrame>() {
        override fun channelRead0(ctx: ChannelHandlerContext, frame: BinaryWebSocketFrame) {
            val client = clients.getOrPut(ctx.channel()) { Client(ctx.channel()) }
            val buf: ByteBuf = frame.content()
            buf.readByte()
            val signed = buf.readByte().toInt() and 0x80 != 0
            val type = buf.readShort().toInt()
            val length = buf.readInt()
            require(length == buf.readableBytes()) { "length $length but ${buf.readableBytes()} bytes" }
            val data = ByteArray(length).also { buf.readBytes(it) }
            val text = String(if (signed) sign(data) else data, Charsets.UTF_8)
            received.add(type)
            if (type != 1000) StubServer.log("ws <- $type $text")
            handle(client, type, if (text.isEmpty()) JSONObject() else JSONObject(text))
        }

        override fun channelInactive(ctx: ChannelHandlerContext) {
            clients.remove(ctx.channel())?.rooms?.forEach { viewers(it) }
            super.channelInactive(ctx)
        }

        @Deprecated("Deprecated in Java")
        override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
            StubServer.log("ws error: $cause")
            ctx.close()
        }
    }

    /** POST /admin/push with the JSON of [push]; other HTTP requests go on to the websocket handshake. */
    private inner class Admin : ChannelInboundHandlerAdapter() {
        override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
            if (msg !is FullHttpRequest || !msg.uri().startsWith("/admin/")) {
                ctx.fireChannelRead(msg)
                return
            }
            val (status, answer) = try {
                if (msg.method() == HttpMethod.POST && msg.uri() == "/admin/push") {
                    HttpResponseStatus.OK to push(JSONObject(msg.content().toString(Charsets.UTF_8)))
                } else {
                    HttpResponseStatus.NOT_FOUND to JSONObject().put("error", "POST /admin/push")
                }
            } catch (e: Exception) {
                HttpResponseStatus.BAD_REQUEST to JSONObject().put("error", e.message)
            } finally {
                msg.release()
            }
            StubServer.log("POST ${msg.uri()} -> $status")
            val body = Unpooled.copiedBuffer(answer.toString() + "\n", Charsets.UTF_8)
            val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, body)
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=utf-8")
                .setInt(HttpHeaderNames.CONTENT_LENGTH, body.readableBytes())
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE)
        }
    }

    companion object {
        /** The key of the app's signing stand-in (stubs/nativelib): XOR with it signs and reads. */
        private val KEY = "fy-socket".toByteArray()

        fun sign(data: ByteArray) = ByteArray(data.size) { (data[it].toInt() xor KEY[it % KEY.size].toInt()).toByte() }
    }
}
