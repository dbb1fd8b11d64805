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
    private val files = HashMap<String, Pair<String, (String) -> ByteArray?>>()
    private val jsonpHandlers = java.util.concurrent.ConcurrentHashMap<String, () -> Any>()
    /** The paths asked for, in order. */
    val received = CopyOnWriteArrayList<String>()

    val httpUrl: String
        get() = "http://${settings.host}:${http.address.port}/"

    /** The seed data beside the server: users, levels, and each area's lists. */
    val seed = JSONObject(File("stubs/server/seed.json").readText())

    val accounts = Accounts(this)

    /** The files uploaded, by the name the upload answered with; served under file/. */
    val uploads = java.util.concurrent.ConcurrentHashMap<String, ByteArray>()

    /** The message socket's address (the websocket server answers there). */
    val wsUrl: String
        get() = "ws://${settings.host}:${socket.port}/ws"

    val version = VersionApi(this)
    val account = AccountApi(this)
    val business = BusinessApi(this)
    val room = RoomApi(this)

    val socket = SocketServer(this)

    init {
        http.executor = Executors.newCachedThreadPool()
        files("file/", "image/*") { name -> uploads[name] }
        http.createContext("/") { exchange ->
            try {
                serve(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    val mine = MineApi(this)

    /** Answers POST /[path] with the envelope of the reply [handler] computes. */
    fun call(path: String, handler: (Call) -> Reply) {
        calls[path] = handler
    }

    /** Answers GET /[callback].js with exactly "callback(json)": the data [handler] computes, in the JSONP envelope. */
    fun jsonp(callback: String, handler: () -> Any) {
        files("", "application/javascript") { name ->
            val wanted = jsonpHandlers[name.removeSuffix(".js")] ?: return@files null
            val body = JSONObject().put("code", 200).put("msg", "").put("data", wanted())
            "${name.removeSuffix(".js")}($body)".toByteArray()
        }
        jsonpHandlers[callback] = handler
    }

    /** Answers GET /[folder]<name> with the bytes [handler] returns for the name (null: 404). */
    fun files(folder: String, type: String, handler: (name: String) -> ByteArray?) {
        files[folder] = type to handler
    }

    fun start(): StubServer {
        http.start()
        log("HTTP on $httpUrl")
        return this
    }

    fun stop() {
        http.stop(0)
        socket.stop()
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
        if (path == "upload" && exchange.requestMethod == "POST") {
            val reply = upload(exchange)
            log("POST /upload -> $reply")
            respond(exchange, 200, "application/json", reply.toString().toByteArray())
            return
        }
        val folder = path.substringBeforeLast('/', "").let { if (it.isEmpty()) "" else "$it/" }
        val file = files[folder]
        val head = exchange.requestMethod == "HEAD"
        val bytes = if (exchange.requestMethod == "GET" || head) file?.second?.invoke(path.substringAfterLast('/')) else null
        log("${exchange.requestMethod} /$path -> ${if (bytes == null) 404 else 200}")
        when {
            bytes == null -> respond(exchange, 404, "text/plain", "not found".toByteArray())
            head -> {
                exchange.responseHeaders.add("Content-Type", file!!.first)
                exchange.responseHeaders.add("Content-Length", bytes.size.toString())
                exchange.sendResponseHeaders(200, -1)
            }
            else -> respond(exchange, 200, file!!.first, bytes)
        }
    }

    /**
     * A multipart upload: the part "file" is kept under a new name, which the answer gives back
     * (the app shows it from file/<name>); "spaceType" says what it is for (1 avatar, 0 feedback).
     */
    private fun upload(exchange: HttpExchange): JSONObject {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")
        if (boundary.isNullOrEmpty()) return JSONObject().put("code", 400).put("desc", "not multipart").put("data", "")
        val body = exchange.requestBody.readBytes()
        val text = String(body, Charsets.ISO_8859_1)
        var name: String? = null
        var spaceType = ""
        for (part in text.split("--$boundary").drop(1).dropLast(1)) {
            val headers = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val field = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            when {
                field == "file" && fileName != null -> {
                    name = "${uploads.size + 1}_${fileName.substringAfterLast('/')}"
                    uploads[name!!] = content.toByteArray(Charsets.ISO_8859_1)
                }
                field == "spaceType" -> spaceType = content.trim()
            }
        }
        return if (name == null) JSONObject().put("code", 400).put("desc", "no file").put("data", "")
        else JSONObject().put("code", 200).put("desc", "spaceType $spaceType").put("data", name)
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
                Settings(Properties().apply { file.reader(Charsets.UTF_8).use { load(it) } })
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
