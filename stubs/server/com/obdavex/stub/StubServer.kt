// The stub server (stubs/server): a small working replacement, on this machine, for the app's
// login, biz, json, upload and file hosts. Each area adds its calls in its own file.
package com.obdavex.stub

import com.google.protobuf.ByteString
import com.obdavex.biz.pb.FYPB
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.json.JSONObject

class StubServer(val settings: Settings = Settings.load()) {

    /** A protobuf call: the JSON param and client info of the request, answered with a [Reply]. */
    class Call(val param: JSONObject, val clientInfo: FYPB.CLIENT_INFO)

    class Reply(val errCode: Int = 200, val errMsg: String = "", val result: Any? = null)

    private val http: HttpServer = HttpServer.create(InetSocketAddress(settings.host, settings.httpPort), 0)
    private val calls = HashMap<String, (Call) -> Reply>()
    private val files = HashMap<String, Pair<String, () -> ByteArray?>>()
    /** The paths asked for, in order. */
    val received = CopyOnWriteArrayList<String>()

    val httpUrl: String
        get() = "http://${settings.host}:${http.address.port}/"

    val version = VersionApi(this)

    init {
        http.executor = Executors.newCachedThreadPool()
        http.createContext("/") { exchange ->
            try {
                serve(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    /** Answers POST /[path] with the envelope of the reply [handler] computes. */
    fun call(path: String, handler: (Call) -> Reply) {
        calls[path] = handler
    }

    /** Answers GET /[path] with the bytes [handler] returns (null: 404). */
    fun file(path: String, type: String, handler: () -> ByteArray?) {
        files[path] = type to handler
    }

    fun start(): StubServer {
        http.start()
        log("HTTP on $httpUrl")
        return this
    }

    fun stop() {
        http.stop(0)
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        received.add(path)
        val call = calls[path]
        if (call != null && exchange.requestMethod == "POST") {
            val request = FYPB.FY_CLIENT.parseFrom(exchange.requestBody.readBytes())
            val commonReq = request.commonReq
            val param = commonReq.param.toStringUtf8().ifEmpty { "{}" }
            val reply = try {
                call(Call(JSONObject(param), commonReq.clientInfo))
            } catch (e: Exception) {
                Reply(500, "服务异常: ${e.message}")
            }
            log("POST /$path $param -> ${reply.errCode} ${reply.errMsg}")
            respond(exchange, 200, "application/x-protobuf", envelope(reply).toByteArray())
            return
        }
        val file = files[path]
        val bytes = if (exchange.requestMethod == "GET") file?.second?.invoke() else null
        log("${exchange.requestMethod} /$path -> ${if (bytes == null) 404 else 200}")
        if (bytes == null) {
            respond(exchange, 404, "text/plain", "not found".toByteArray())
        } else {
            respond(exchange, 200, file!!.first, bytes)
        }
    }

    private fun envelope(reply: Reply): FYPB.FY_CLIENT {
        val result = when (reply.result) {
            null -> ByteString.EMPTY
            else -> ByteString.copyFromUtf8(reply.result.toString())
        }
        val commonResp = FYPB.COMMON_RESP.newBuilder()
            .setCommonResult(FYPB.COMMON_RESULT.newBuilder().setErrCode(reply.errCode).setErrMsg(reply.errMsg))
            .setResult(result)
        return FYPB.FY_CLIENT.newBuilder().setCommonResp(commonResp).build()
    }

    private fun respond(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    class Settings(private val properties: Properties) {
        operator fun get(key: String): String = System.getProperty("stub.$key") ?: properties.getProperty(key, "")

        val host get() = this["host"]
        val httpPort get() = this["http.port"].toInt()

        /** A copy with [key] set to [value]. */
        fun with(key: String, value: String) = Settings(Properties().apply { putAll(properties); setProperty(key, value) })

        companion object {
            fun load(file: File = File("stubs/server/stub-server.properties")) =
                Settings(Properties().apply { file.inputStream().use { load(it) } })
        }
    }

    companion object {
        fun log(msg: String) = println("[stub-server] $msg")

        /** Runs the server until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            StubServer().start()
        }
    }
}
